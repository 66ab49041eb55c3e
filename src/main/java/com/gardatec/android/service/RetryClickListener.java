/*
 * Restarts the download when Retry is pressed, or clicked by the task after an error. It resets
 * the dialog's progress widgets, cancels the current task and starts a new one with the same URL
 * and directory.
 */
package com.gardatec.android.service;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final DownloadDialog dialog;

    RetryClickListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        //更新UI，重启下载线程
        dialog.mDownloadHint.setVisibility(View.VISIBLE);
        dialog.mProgress.setVisibility(View.VISIBLE);
        dialog.mDownloadInfoLayout.setVisibility(View.VISIBLE);
        dialog.mDownloadResult.setVisibility(View.GONE);
        dialog.mDownloadHint.setText("正在获取下载文件大小，请稍候...");
        dialog.mProgress.setProgress(0);
        dialog.mProgressPercent.setText("0%");
        dialog.mProgressNumber.setText("");

        // Cancelling the old task stops its read loop and keeps its result from reaching
        // onPostExecute.
        dialog.mDownloadAsyncTask.cancel(true);

        if (dialog.mFileDir != null) {
            dialog.mDownloadAsyncTask = (DownloadAsyncTask) new DownloadAsyncTask(dialog).execute(dialog.mDownloadURL, dialog.mFileDir);
        } else {
            dialog.mDownloadAsyncTask = (DownloadAsyncTask) new DownloadAsyncTask(dialog).execute(dialog.mDownloadURL);
        }
    }
}
