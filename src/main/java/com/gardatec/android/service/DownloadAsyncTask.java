/*
 * Downloads one file over HTTP on a background thread, writes it to disk, and drives the owning
 * dialog's widgets from the UI thread. The background step picks a proxy, builds a client, streams
 * the response into a file in a chosen directory, and returns that file's path. Progress and
 * failures travel as ProgressData through publishProgress to onProgressUpdate. On an error code,
 * that handler either clicks the dialog's retry button to start a fresh task or shows a final
 * failure. A returned path from a task that was not cancelled reaches onPostExecute, which opens
 * the file as a package to install and dismisses the dialog.
 */
package com.gardatec.android.service;

import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class DownloadAsyncTask extends AsyncTask<String, ProgressData, String> {
    /**
     * Codes carried in ProgressData.errorCode; onProgressUpdate switches on them, and any other
     * value changes nothing in the UI.
     */
    static final int ERROR_CODE_OK = 0;
    static final int ERROR_CODE_IO_EXCEPTION = 1;
    static final int ERROR_CODE_SOCKET_TIMEOUT = 2;
    /**
     * Connect and socket-read timeouts in milliseconds, 15 seconds each.
     */
    static final int HTTP_CONNECTIONTIMEOUT = 15000;
    static final int HTTP_SOTIMEOUT = 15000;

    /**
     * Dialog whose context, widgets and retry counter this task reads and updates.
     */
    final DownloadDialog dialog;
    /**
     * Total used for progress and for the free-space check when the server gives no usable length;
     * 2097452 bytes is just over 2 MB, so progress is shown in MB.
     */
    final int DEFAULT_DOWNLOAD_SIZE = 2097452; // default size:2M
    /**
     * Minimum number of bytes read between progress reports, which limits how often the UI is
     * refreshed.
     */
    final int PROGRESS_THRESHOLD = 2 * 1024; // 2KB

    DownloadAsyncTask(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Returns the system default proxy, or null when no default host is set or when Wi-Fi is
     * enabled with a non-zero IP address. Any exception from the Wi-Fi lookup is ignored, and
     * isWifi keeps whatever value it had reached.
     */
    private HttpHost detectProxy() {
        boolean isWifi = false;
        HttpHost proxy = null;
        String host = Proxy.getDefaultHost();
        int port = Proxy.getDefaultPort();
        try {
            if (dialog.mContext != null) {
                WifiManager wifiManager = (WifiManager) dialog.mContext.getSystemService(Context.WIFI_SERVICE);

                if (wifiManager != null) {
                    isWifi = wifiManager.isWifiEnabled();

                    if (isWifi) {
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        // An IP of 0 means Wi-Fi is on but not connected, so the default proxy
                        // route still applies.
                        if (0 == wifiInfo.getIpAddress()) {
                            isWifi = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        // Use the default proxy only when not connected through Wi-Fi
        if (!isWifi && host != null) {
            proxy = new HttpHost(host, port);
        }
        
        return proxy;
    }

    /**
     * Builds a client that follows redirects and uses 15-second connect and read timeouts. Only
     * the http scheme on port 80 is registered with the single-connection manager; if building
     * that throws, a client with the same params and its default connection manager is returned
     * instead.
     */
    private HttpClient createHttpClient() {
        HttpClient httpClient = null;
        final HttpParams params = new BasicHttpParams();  

        HttpConnectionParams.setConnectionTimeout(params, HTTP_CONNECTIONTIMEOUT);
        HttpConnectionParams.setSoTimeout(params, HTTP_SOTIMEOUT);  

        HttpClientParams.setRedirecting(params, true);
          
        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            SingleClientConnManager manager = new SingleClientConnManager(params, schemeRegistry);           
            httpClient = new DefaultHttpClient(manager, params);
        } catch (Exception e) {
            httpClient = new DefaultHttpClient(params);
        }
            
        return httpClient;  
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Expects the URL in urls[0] and an optional target directory in urls[1]. Returns the written
     * file's path, or null after a failure; each failure is first published as a ProgressData with
     * an error code so the UI thread can react.
     */
    @Override
    protected String doInBackground(String... urls) {

        // Reused for every error report; its sizes stay at 0 and the default total.
        ProgressData data = new ProgressData(dialog, 0, DEFAULT_DOWNLOAD_SIZE, ERROR_CODE_OK);
        String downloadURL = urls[0];
        long downloadSize = 0;
        long fileSize = 0;
        String fileDir = null;


        if (urls.length > 1) fileDir = urls[1];
        HttpHost proxy = detectProxy();

        HttpClient httpClient = null;
        HttpResponse httpResponse = null;

        // Keeps the leading slash: for .../files/app.apk this yields /app.apk, so it can be
        // appended directly to a directory path.
        String filename = downloadURL.substring(downloadURL.lastIndexOf("/"));
        FileOutputStream fileOutputStream = null;
        InputStream is = null;
        try {
            httpClient = createHttpClient();
            // WAP
            if (proxy != null) {
                // Routes every request of this client through the detected proxy.
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }

            HttpGet httpget = new HttpGet(downloadURL);
            // Limits the accepted encoding to deflate; the body is written to disk exactly as it
            // is read.
            httpget.setHeader("Accept-Encoding", "deflate");
            if (proxy != null) {
                // On the proxy route, the target host is also sent in its own header and a fixed
                // User-Agent is set.
                httpget.addHeader("X-Online-Host", httpget.getURI().getHost());
                httpget.addHeader("User-Agent", "Mozilla/5.0 (Macintosh; PPC Mac OS X; U; en) Opera 8.0");
            }
            httpResponse = httpClient.execute(httpget);
            int nStatus = httpResponse.getStatusLine().getStatusCode();
            // Only 200 and 206 are treated as a file body; any other status is reported as an I/O
            // error and the task is cancelled.
            if (nStatus == HttpStatus.SC_OK || nStatus == HttpStatus.SC_PARTIAL_CONTENT) {

                Header type = httpResponse.getFirstHeader("Content-Type");
                // indexOf > 0 ignores a match at position 0, so only types where wap.wml appears
                // after the first character count.
                if (type != null
                        && type.getValue() != null
                        && type.getValue().indexOf("wap.wml") > 0) {
                    // A wap.wml content type means the file itself was not returned
                    Log.d("DownloadDialog", "cmwap wap.wml content-type found");
                    data.errorCode = ERROR_CODE_IO_EXCEPTION;
                    this.publishProgress(data);
                    // A cancelled task gets onCancelled instead of onPostExecute, so no install is
                    // attempted; execution still runs the finally block and returns null.
                    this.cancel(true);

                } else {
                    HttpEntity httpEnt = httpResponse.getEntity();

                    is = httpEnt.getContent();
                    if (is == null) {
                        data.errorCode = ERROR_CODE_IO_EXCEPTION;
                        this.publishProgress(data);
                        this.cancel(true);                        
                    } else {

                        // getContentLength is negative when the length is unknown; a negative
                        // value or 0 falls back to the default size.
                        fileSize = httpEnt.getContentLength();
                        Log.d("DownloadDialog", "mProxty =" + proxy);
                        Log.d("DownloadDialog", "mFileSize = " + fileSize);
                        if (fileSize <= 0)
                            fileSize = DEFAULT_DOWNLOAD_SIZE;
                        // Create directory for downloaded apk file
                        if (fileDir != null) {
                            // Missing parents are created as well; if that fails, the later
                            // createNewFile throws an IOException, which is reported as an I/O
                            // error.
                            File homeDir = new File(fileDir);
                            homeDir.mkdirs();
                        } else {
                            // With no directory given, external storage is used only when it is
                            // mounted and has more free bytes than the expected size; otherwise
                            // the app's cache directory is used.
                            if (dialog.isEnoughSpaceInSDcard(fileSize)) {
                                fileDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                            } else {
                                fileDir = dialog.mContext.getCacheDir().getAbsolutePath();
                            }
                        }
                        String filePath = fileDir + filename;

                        File cacheFile = new File(filePath);
                        // Removes a stale file from an earlier attempt so writing starts from
                        // zero; deleting a non-empty directory fails, and createNewFile then
                        // returns false.
                        if (cacheFile.exists() || cacheFile.isDirectory())
                            cacheFile.delete();

                        // If the file cannot be created, fall back to a prefixed file name
                        if (!cacheFile.createNewFile()) {
                            // filename.substring(1) drops the leading slash so the fixed prefix
                            // and the name join directly, e.g. /app.apk becomes the prefix
                            // followed by app.apk.
                            filePath = fileDir + "/TenpayPrefix" + filename.substring(1);//Remove the first char: '/'
                            cacheFile = new File(filePath);
                            // The result of this second createNewFile is ignored; the
                            // FileOutputStream below creates or truncates the file either way.
                            cacheFile.createNewFile();
                        }
                        Log.d("DownloadDialog", "file path= " + filePath);

                        fileOutputStream = new FileOutputStream(cacheFile);

                        long reportedSize = 0;
                        byte[] buffer = new byte[1024];
                        int osread = 0;
                        // An initial report at 0 bytes switches the UI from the size hint to the
                        // progress view.
                        this.publishProgress(new ProgressData(dialog, downloadSize, fileSize, ERROR_CODE_OK));
                        // Reads in 1 KB chunks until the task is cancelled or read returns -1 at
                        // the end of the stream; a read of 0 also ends the loop.
                        while (!this.isCancelled() && (osread = is.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, osread);
                            downloadSize += osread;
                            // Reports once at least 2 KB have arrived since the last report: with
                            // full 1 KB reads that is at 2048, 4096 and so on. A final stretch of
                            // under 2 KB is not reported.
                            if (downloadSize - reportedSize >= PROGRESS_THRESHOLD) {
                                reportedSize = downloadSize;
                                publishProgress(new ProgressData(dialog, downloadSize, fileSize, ERROR_CODE_OK));
                            }
                        } // end while
                        // Closed and nulled here so the finally block does not close them a second
                        // time.
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                            fileOutputStream = null;
                        }
                        if (is != null) {
                            is.close();
                            is = null;
                        }
                        // Also reached when the loop ended by cancellation, but a cancelled task
                        // never delivers this path to onPostExecute.
                        return filePath;
                    }
                }
            } else {
                data.errorCode = ERROR_CODE_IO_EXCEPTION;
                this.publishProgress(data);
                this.cancel(true);
            }
        } catch (ClientProtocolException cpe) {
            // These catches publish an error code without cancelling; the null return then skips
            // the install branch of onPostExecute. SocketException is reported with the same code
            // as a timeout.
            cpe.printStackTrace();
            data.errorCode = ERROR_CODE_IO_EXCEPTION;
            this.publishProgress(data);
        } catch (SocketTimeoutException ste) {
            ste.printStackTrace();
            data.errorCode = ERROR_CODE_SOCKET_TIMEOUT;
            this.publishProgress(data);
        } catch (SocketException se) {
            se.printStackTrace();
            data.errorCode = ERROR_CODE_SOCKET_TIMEOUT;
            this.publishProgress(data);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            data.errorCode = ERROR_CODE_IO_EXCEPTION;
            this.publishProgress(data);
        } finally {
            // Shuts down the connection manager on every path; each task builds its own client.
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
            try {
                // Only non-null on failure paths, since the success path closed and nulled both; a
                // failure while closing is ignored.
                if (fileOutputStream != null)
                    fileOutputStream.close();
                if (is != null)
                    is.close();
            } catch (IOException ioe) {
            }
        }
        return null;
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
    }


    /**
     * Runs on the UI thread for each publishProgress call and reads only values[0]. An OK report
     * shows the size and percentage. Either error code decrements the dialog's shared retry
     * counter and clicks the retry button, which starts a new task. Once the counter reaches 0, it
     * shows the final failure and restores the counter.
     */
    @Override
    protected void onProgressUpdate(ProgressData... values) {
        super.onProgressUpdate(values);
        ProgressData pd = values[0];
        String unit = "KB";
        int divisor = DownloadDialog.BYTES_PER_KB;
        switch (pd.errorCode) {
        case ERROR_CODE_OK:
            //更新UI        
            dialog.mDownloadHint.setText("正在下载，请稍候...");
            dialog.mDownloadInfoLayout.setVisibility(View.VISIBLE);
            dialog.mDownloadResult.setVisibility(View.GONE);
            // Totals above 1 MB are shown in MB, otherwise in KB. A total of 2097452 with 1048576
            // bytes read gives 1MB/2MB, and a fraction of about 0.49993, shown as progress 49 and
            // text 50%.
            if (pd.totalSize > DownloadDialog.BYTES_PER_MB) {
                divisor = DownloadDialog.BYTES_PER_MB;
                unit = "MB";
            }
            double sum = (double) pd.totalSize / divisor;
            double cur = (double) pd.downloadSize / divisor;
            double percent = (double) pd.downloadSize / pd.totalSize;
            dialog.mProgress.setProgress((int) (100 * percent));
            dialog.mProgressNumber.setText(dialog.mMyDecimalFormat.format(cur) + unit + "/"
                    + dialog.mMyDecimalFormat.format(sum) + unit);
            dialog.mProgressPercent.setText(dialog.mPercentNumberFormat.format(percent));
            break;
        case ERROR_CODE_IO_EXCEPTION:
            dialog.mDownloadInfoLayout.setVisibility(View.GONE);
            dialog.mDownloadResult.setVisibility(View.VISIBLE);
            dialog.mDownloadResult.setText("下载出现异常，正在重试...");
            // With RETRY_TIMES at 3, the first and second failures each start a new task, and the
            // third ends the automatic retries.
            dialog.mRetryDownloadTimes--;
            if (dialog.mRetryDownloadTimes > 0) {
                dialog.mDownloadHint.setText("正在获取下载文件大小，请稍候...");
                // performClick runs RetryClickListener synchronously, which cancels this task and
                // replaces the dialog's task reference.
                dialog.mRetryBtn.performClick();
            } else {
                dialog.mDownloadHint.setVisibility(View.GONE);
                dialog.mProgress.setVisibility(View.GONE);
                dialog.mDownloadInfoLayout.setVisibility(View.GONE);
                dialog.mDownloadResult.setVisibility(View.VISIBLE);
                dialog.mDownloadResult.setText("很抱歉下载失败，请检查网络后重新下载。");
                // Restoring the counter gives a manual retry press the full number of attempts
                // again.
                dialog.mRetryDownloadTimes = DownloadDialog.RETRY_TIMES;
            }
            break;
        case ERROR_CODE_SOCKET_TIMEOUT:
            dialog.mDownloadInfoLayout.setVisibility(View.GONE);
            dialog.mDownloadResult.setVisibility(View.VISIBLE);
            dialog.mDownloadResult.setText("网络连接超时，正在重试...");
            // Uses the same counter as the I/O error case, so mixed kinds of failure count
            // together.
            dialog.mRetryDownloadTimes--;
            if (dialog.mRetryDownloadTimes > 0) {
                dialog.mDownloadHint.setText("正在获取下载文件大小，请稍候...");
                dialog.mRetryBtn.performClick();
            } else {
                dialog.mDownloadHint.setVisibility(View.GONE);
                dialog.mProgress.setVisibility(View.GONE);
                dialog.mDownloadInfoLayout.setVisibility(View.GONE);
                dialog.mDownloadResult.setVisibility(View.VISIBLE);
                dialog.mDownloadResult.setText("很抱歉下载失败，请检查网络后重新下载。");
                dialog.mRetryDownloadTimes = DownloadDialog.RETRY_TIMES;
            }
            break;
        }
    }


    /**
     * Called only when the task was not cancelled; a null or empty path means the download failed
     * and leaves the dialog open.
     */
    @Override
    protected void onPostExecute(String filePath) {
        super.onPostExecute(filePath);        
        if (filePath != null && filePath.length() != 0) {
            // Makes the file readable by other processes, which the installer needs when the file
            // sits in the app's private cache directory.
            dialog.chmod("644", filePath);
            File f = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed when starting an activity from a context that may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package-archive MIME type directs the view intent to a handler that installs
            // packages.
            intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
            dialog.mContext.startActivity(intent);
            dialog.dismiss();
        }
    }
}
