/*
 * Shows a dialog, built entirely in code, that downloads a file from a URL and hands it to the
 * package installer. onCreate lays out a hint, a progress bar, a row for size and percent, a
 * result text and Retry and Cancel buttons. It then starts a DownloadAsyncTask with the URL and,
 * when one is given, a target directory. That task reads and updates this dialog's package-visible
 * widgets, retry counter and formats, and calls chmod and isEnoughSpaceInSDcard. The two listeners
 * restart or cancel the task through mDownloadAsyncTask.
 */
package com.gardatec.android.service;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DownloadDialog extends Dialog {
    /**
     * Null until onCreate, and assigned there before the task starts because the task reads it.
     */
    protected Context mContext;
    /**
     * Attempts left before automatic retries stop; the task decrements it on each error and resets
     * it to RETRY_TIMES when none are left.
     */
    protected int mRetryDownloadTimes = RETRY_TIMES;

    static final int RETRY_TIMES = 3;
    static final int BYTES_PER_KB = 1024;
    static final int BYTES_PER_MB = 1024 * 1024;

    LinearLayout mDownloadInfoLayout;
    TextView mDownloadHint;
    private Button mCancelBtn;
    Button mRetryBtn;
    TextView mProgressPercent;
    TextView mProgressNumber;
    TextView mDownloadResult;
    ProgressBar mProgress;
    /**
     * The task currently running; each retry replaces it, so Cancel and Retry always act on the
     * latest one.
     */
    DownloadAsyncTask mDownloadAsyncTask;

    /**
     * Formats a 0-to-1 fraction as a percent, e.g. 0.5 as 50%; the size format below keeps at most
     * two decimals and drops trailing zeros, e.g. 2.0 as 2.
     */
    final NumberFormat mPercentNumberFormat = NumberFormat.getPercentInstance();
    final DecimalFormat mMyDecimalFormat = new DecimalFormat("###.##");

    String mDownloadURL;
    /**
     * Optional target directory; when null, the task chooses external storage or the cache
     * directory.
     */
    String mFileDir;

    public DownloadDialog(Context context) {
        super(context);
    }

    public DownloadDialog(Context context, String url) {
        super(context);
        this.mDownloadURL = url;
    }

    public DownloadDialog(Context context, String url, String fileDir) {
        super(context);
        this.mDownloadURL = url;
        this.mFileDir = fileDir;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutParams llp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        LinearLayout progressLayout = new LinearLayout(getContext());
        progressLayout.setOrientation(LinearLayout.VERTICAL);
        progressLayout.setLayoutParams(llp);

        // Hint
        mDownloadHint = new TextView(getContext());
        mDownloadHint.setPadding(10, 10, 0, 0);
        mDownloadHint.setText("正在获取下载文件大小，请稍候...");
        progressLayout.addView(mDownloadHint, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));


        //进度条
        mProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        mProgress.setIndeterminate(false);
        // A maximum of 100 matches the task, which sets progress as a whole percent.
        mProgress.setMax(100);
        mProgress.setPadding(10, 0, 10, 0);
        llp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        llp.setMargins(0, 10, 0, 0);
        llp.gravity=Gravity.CENTER;
        mProgress.setLayoutParams(llp);
        progressLayout.addView(mProgress);

        mDownloadInfoLayout = new LinearLayout(getContext());
        //下载百分比
        mProgressPercent = new TextView(getContext());
        mProgressPercent.setPadding(10, 0, 0, 0);
        mProgressPercent.setText("0%");
        mDownloadInfoLayout.addView(mProgressPercent, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        //下载量/总量
        mProgressNumber = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(60, 0, 0, 0);
        mDownloadInfoLayout.addView(mProgressNumber, params);
        
        // Reuses the progress bar's params object, so this row also gets full width, a 10-pixel
        // top margin and centered gravity.
        progressLayout.addView(mDownloadInfoLayout, llp);
        
        //文本
        mDownloadResult = new TextView(getContext());
        mDownloadResult.setText("很抱歉下载失败，请检查网络后重新下载");
        llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        llp.setMargins(20, 10, 0, 0);
        // Hidden until the task reports an error.
        mDownloadResult.setVisibility(View.GONE);
        progressLayout.addView(mDownloadResult, llp);

        LinearLayout btnGroupLayout = new LinearLayout(getContext());
        btnGroupLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        btnGroupLayout.setPadding(10, 10, 10, 5);

        //重新下载按钮
        mRetryBtn = new Button(getContext());
        mRetryBtn.setText("重新下载");
        mRetryBtn.setOnClickListener(new RetryClickListener(this));

        //取消按钮
        mCancelBtn = new Button(getContext());
        mCancelBtn.setText("取消");
        mCancelBtn.setOnClickListener(new CancelClickListener(this));
        
        // A weight of 1 on both buttons splits the row's width evenly between them.
        LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        btnLayoutParams.gravity = Gravity.CENTER;

        btnGroupLayout.addView(mRetryBtn, btnLayoutParams);
        
        LinearLayout.LayoutParams cancelBtnLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, 1);
        cancelBtnLayoutParams.gravity=Gravity.CENTER;
        btnGroupLayout.addView(mCancelBtn, cancelBtnLayoutParams);
        
        progressLayout.addView(btnGroupLayout);

        this.setContentView(progressLayout);
        // Applied after setContentView so the window spans the screen width and wraps its content
        // height.
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        // Set before execute because the background work reads mContext to detect Wi-Fi and to
        // find the cache directory.
        mContext = this.getContext();
        // Only the two-argument form makes the task write into mFileDir instead of choosing a
        // location itself.
        if (mFileDir != null) {
            mDownloadAsyncTask = (DownloadAsyncTask) new DownloadAsyncTask(this).execute(mDownloadURL, mFileDir);
        } else {
            mDownloadAsyncTask = (DownloadAsyncTask) new DownloadAsyncTask(this).execute(mDownloadURL);
        }
    }

    /**
     * Runs the shell chmod command on the path and waits for it to end; exec(String) splits the
     * command on whitespace. Failures are only logged, an interrupt restores the thread's
     * interrupt flag, and the process is destroyed on every path.
     */
    public void chmod(String permission, String path) {

        Process process = null;
        try {
            String command = "chmod " + permission + " " + path;
            Runtime runtime = Runtime.getRuntime();
            process = runtime.exec(command);
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } finally {
            if (process != null)
                process.destroy();
        }
    }

    /**
     * Determine if there is sufficient available capacity in the SDcard.
     */
    public boolean isEnoughSpaceInSDcard(long downsize) {
        boolean ret = false;
        String status = Environment.getExternalStorageState();
        // Unmounted or missing storage returns false, as does any RuntimeException from StatFs.
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            String home = Environment.getExternalStorageDirectory().getAbsolutePath();
            try {
                StatFs statFs = new StatFs(home);
                @SuppressWarnings("deprecation")
                long blocks = statFs.getAvailableBlocks();
                @SuppressWarnings("deprecation")
                long blockSize = statFs.getBlockSize();
                // Free space must exceed the size strictly: 1000 free blocks of 4096 bytes give
                // 4096000, more than 2097452, so the result is true.
                if (blocks * blockSize > downsize)
                    ret = true;
            } catch (RuntimeException re) {
            }
        }
        return ret;
    }
}
