/*
 * Handles the Cancel button by cancelling the dialog's download task, so no install follows, and
 * then closing the dialog.
 */
package com.gardatec.android.service;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final DownloadDialog dialog;

    CancelClickListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.mDownloadAsyncTask.cancel(true);
        dialog.cancel();
    }

}
