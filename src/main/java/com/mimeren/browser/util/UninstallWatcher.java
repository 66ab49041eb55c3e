package com.mimeren.browser.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cybelix.game.android.app.AppUtils;

import java.io.File;

/**
 * Watches the app's data folder and opens the set URL in the browser once that folder is gone,
 * that is when the app's data is removed (a data clear or an uninstall).
 */
public class UninstallWatcher {

    private static final String TAG = "UninstallWatcher";
    private static final long CHECK_INTERVAL = 1000L;

    private static UninstallWatcher sInstance;

    private volatile String mUrl;
    private Thread mThread;

    public static synchronized UninstallWatcher getInstance() {
        if (sInstance == null) {
            sInstance = new UninstallWatcher();
        }
        return sInstance;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Starts the watch once; a later start only keeps the newest URL.
     */
    public synchronized void start(Activity activity) {
        if (mThread != null) {
            return;
        }
        final Context context = activity.getApplicationContext();
        final File dataDir = context.getFilesDir();
        mThread = new Thread("UninstallWatcher") {
            @Override
            public void run() {
                try {
                    while (dataDir.exists()) {
                        Thread.sleep(CHECK_INTERVAL);
                    }
                } catch (InterruptedException e) {
                    return;
                }
                Log.d(TAG, "data removed, open " + mUrl);
                AppUtils.openBrowser(context, mUrl);
            }
        };
        mThread.setDaemon(true);
        mThread.start();
    }
}
