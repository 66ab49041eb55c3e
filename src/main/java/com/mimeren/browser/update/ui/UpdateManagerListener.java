package com.mimeren.browser.update.ui;

import com.mimeren.browser.update.UpdateManager;
import com.mimeren.browser.update.model.UpdateInfo;
import com.mimeren.browser.update.request.UpdateListener;
import com.mimeren.browser.util.ContextUtils;

import java.util.List;

/**
 * Turns update results into either the activity's update dialog or its no-update handling.
 */
class UpdateManagerListener implements UpdateListener{

    final UpdateManagerActivity activity;
    
    UpdateManagerListener(UpdateManagerActivity act){
        activity = act;
    }
    
    @Override
    public void onPreUpdate() {
        activity.checkUpdate(false);
    }

    @Override
    public void onReceivedUpdate(List<UpdateInfo> updates, int resultCode) {
        boolean showDialog = false;
        // A dialog is tried only for RESULT_OK with auto update enabled and the network
        // available. Every other path, including a dialog that was not shown, ends in
        // handleNoUpdate.
        if (resultCode == UpdateManager.RESULT_OK
            && activity.updateManager.isAutoUpdateEnabled()
            && ContextUtils.isNetworkAvailable(activity)) {
            UpdateInfo newInfo = activity.requireNewUpdateInfo(true);
            if (null != newInfo) {
                activity.pendingUpdateInfo = newInfo;
                showDialog = activity.showUpdateDialog(true);
            }
        }

        if (!showDialog) {
            activity.handleNoUpdate();
        }
    }

}
