/*
 * Carries one report from the download task's background thread to its UI-thread handler: bytes
 * read so far, the expected total in bytes, and an error code.
 */
package com.gardatec.android.service;

class ProgressData {
    final DownloadDialog dialog ;
    long downloadSize; //当前下载加载大小
    long totalSize; //下载总大小
    int errorCode; //错误代码

    ProgressData(DownloadDialog d, long cur, long total, int errCode) {
        dialog = d;
        downloadSize = cur;
        totalSize = total;
        errorCode = errCode;
    }
    void setData(long cur, long total, int errCode) {
        downloadSize = cur;
        totalSize = total;
        errorCode = errCode;
    }
}
