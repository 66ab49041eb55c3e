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
     * This field is static, so each new checker replaces the context that every listener uses for
     * the Wi-Fi check.
     */
    static Context mContext;
    public UpdateChecker(Context context) {
        mHandler = new Handler();
        mContext = context;
    }

    /**
     * Check update
     */
    public void checkUpdate() {
        // The check runs 1.5 seconds later on the thread that built this checker, since Handler()
        // binds to that thread's looper. It is skipped while another update is in progress.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                UpdateManager mUpdateManager = UpdateManager.getInstance();
                if (!mUpdateManager.isUpdating()) {
                    mUpdateManager.checkUpdate(true, mUpdateListener);
                }
            }

        }, 1500);
    }

    @SuppressWarnings("rawtypes")
    final UpdateListener mUpdateListener = new UpdateListener() {

        @Override
        public void onPreUpdate() {
        }

        @Override
        public void onReceivedUpdate(List updates, int errorCode) {
            Log.d("AUTO_UPDATE", "auto update receiver");
            UpdateManager mUpdateManager = UpdateManager.getInstance();
            // A null list and an empty list both mean no update is available.
            if (updates == null || updates.size() == 0) {
                mUpdateManager.setUpdateAvailable(false);
            } else {
                mUpdateManager.setUpdateAvailable(true);
                // The update is always flagged as available. It is downloaded only with errorCode
                // 1, mounted external storage, auto-download on and Wi-Fi.
                if (errorCode == 1 && StorageUtil.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    if (mUpdateManager.isAutoDownloadEnabled()
                            && NetworkUtil.isWifi(mContext)) {
                        // Only the first entry is downloaded. Its JSON is saved after the download
                        // starts.
                        UpdateInfo info = (UpdateInfo) updates.get(0);
                        mUpdateManager.downloadUpdate(info, mUpdateManager.getDownloadListener());
                        mUpdateManager.saveUpdateInfo(info.toJson().toString());
                    }
                }
            }
        }
    };
}
