/*
 * Schedules an update check 1.5 seconds after checkUpdate is called and handles the result in
 * mUpdateListener, which records whether any update exists and, under the conditions noted below,
 * downloads and saves the first one. The Handler is created in the constructor, so the delayed
 * check runs on the thread that built the checker. The listener reads the context from the static
 * field that the same constructor sets.
 */
package com.cybelix.game.android.autoupdate;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.mimeren.browser.update.UpdateManager;
import com.mimeren.browser.update.model.UpdateInfo;
import com.mimeren.browser.update.request.UpdateListener;
import com.mimeren.browser.util.StorageUtil;
import com.cybelix.game.android.utils.Log;
import com.cybelix.game.android.utils.NetworkUtil;

import java.util.List;

public class UpdateChecker {

    private final Handler mHandler;
    /**
     * Static, so each new checker overwrites it; the listener uses it only for the Wi-Fi test.
     */
    static Context sContext;
    public UpdateChecker(Context context) {
        mHandler = new Handler();
        sContext = context;
    }

    /**
     * Check update
     */
    public void checkUpdate() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                UpdateManager updateManager = UpdateManager.getInstance();
                // A new check starts only when the manager reports no update already in progress.
                if (!updateManager.isUpdating()) {
                    updateManager.checkUpdate(true, mUpdateListener);
                }
            }

        }, 1500);
    }

    final UpdateListener mUpdateListener = new UpdateListener() {

        @Override
        public void onPreUpdate() {
        }

        @Override
        public void onReceivedUpdate(List<UpdateInfo> updates, int resultCode) {
            Log.d("AUTO_UPDATE", "auto update receiver");
            UpdateManager updateManager = UpdateManager.getInstance();
            // A null list and an empty list both clear the available flag.
            if (updates == null || updates.size() == 0) {
                updateManager.setUpdateAvailable(false);
            } else {
                updateManager.setUpdateAvailable(true);
                // The update is always flagged as available. It is downloaded only with RESULT_OK,
                // mounted external storage, auto-download on and Wi-Fi.
                if (resultCode == UpdateManager.RESULT_OK && StorageUtil.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    if (updateManager.isAutoDownloadEnabled()
                            && NetworkUtil.isWifi(sContext)) {
                        // Only the first update is downloaded and persisted as JSON; any later
                        // entries are ignored.
                        UpdateInfo info = updates.get(0);
                        updateManager.downloadUpdate(info, updateManager.getDownloadListener());
                        updateManager.saveUpdateInfo(info.toJson().toString());
                    }
                }
            }
        }
    };
}
