package com.mimeren.browser.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.mimeren.browser.update.model.UpdateInfo;
import com.mimeren.browser.update.request.UpdateConfig;
import com.mimeren.browser.update.request.UpdateException;
import com.mimeren.browser.update.request.UpdateListener;
import com.mimeren.browser.update.request.UpdateRequester;
import com.mimeren.browser.util.HttpRequest;
import com.mimeren.browser.util.HttpResponse2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.HttpStatus;

/**
 * Checks for updates and downloads them in the background, and keeps the update state in the
 * "update" preferences. init must run before anything else, on the main thread.
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";

    /** The result code of a check the server answered. */
    public static final int RESULT_OK = 1;

    static final String PREFS = "update";
    static final String KEY_AUTO_UPDATE = "auto_update";
    static final String KEY_AUTO_DOWNLOAD = "auto_download";
    static final String KEY_UPDATE_AVAILABLE = "update_available";
    static final String KEY_UPDATE_INFO = "update_info";
    static final String KEY_NEW_VERSION_INFO = "new_version_info";
    static final String KEY_NEW_VERSION_HASHCODE = "new_version_hashcode";

    /** Told on the main thread when a download ends: apk is the saved file, or null on failure. */
    public interface DownloadListener {
        void onDownloadFinished(UpdateInfo info, File apk);
    }

    private static UpdateEnvironment sEnvironment;
    private static UpdateManager sInstance;

    private final SharedPreferences mPreferences;
    private boolean mChecking;
    private int mDownloads;
    /** The last list the server answered, handed back when a later check fails. */
    private List<UpdateInfo> mLastUpdates;

    private final DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onDownloadFinished(UpdateInfo info, File apk) {
            Log.i(TAG, info.getDownloadUrl() + (apk != null ? " saved as " + apk : " not downloaded"));
        }
    };

    private UpdateManager(Context context) {
        mPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Sets the environment and a manager for it. */
    public static void init(UpdateEnvironment env) {
        sEnvironment = env;
        sInstance = new UpdateManager(env.getUpdateManagerContext().getApplicationContext());
    }

    public static UpdateManager getInstance() {
        return sInstance;
    }

    public static UpdateEnvironment getEnvironment() {
        return sEnvironment;
    }

    /** Whether a check or a download is running. */
    public boolean isUpdating() {
        return mChecking || mDownloads > 0;
    }

    /**
     * Asks the update server in the background and tells the listener on the main thread; see
     * UpdateListener.onReceivedUpdate for what it receives.
     */
    public void checkUpdate(final boolean hidePush, final UpdateListener listener) {
        new AsyncTask<Void, Void, List<UpdateInfo>>() {
            private int resultCode = RESULT_OK;

            @Override
            protected void onPreExecute() {
                mChecking = true;
                listener.onPreUpdate();
            }

            @Override
            protected List<UpdateInfo> doInBackground(Void... params) {
                try {
                    return new UpdateRequester(new UpdateConfig(sEnvironment)).fetchUpdates(hidePush, mLastUpdates);
                } catch (UpdateException e) {
                    Log.w(TAG, "update check failed", e);
                    resultCode = e.getCode();
                    return mLastUpdates;
                }
            }

            @Override
            protected void onPostExecute(List<UpdateInfo> updates) {
                mChecking = false;
                if (resultCode == RESULT_OK) {
                    mLastUpdates = updates;
                }
                listener.onReceivedUpdate(updates, resultCode);
            }
        }.execute();
    }

    public void setUpdateAvailable(boolean available) {
        mPreferences.edit().putBoolean(KEY_UPDATE_AVAILABLE, available).commit();
    }

    public boolean isAutoUpdateEnabled() {
        return mPreferences.getBoolean(KEY_AUTO_UPDATE, true);
    }

    public boolean isAutoDownloadEnabled() {
        return mPreferences.getBoolean(KEY_AUTO_DOWNLOAD, true);
    }

    /** Downloads the entry's file into the environment's download folder in the background. */
    public void downloadUpdate(final UpdateInfo info, final DownloadListener listener) {
        mDownloads++;
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                try {
                    return download(info.getDownloadUrl(), sEnvironment.getDownloadDir());
                } catch (IOException | IllegalArgumentException e) {
                    Log.w(TAG, "download failed: " + info.getDownloadUrl(), e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(File apk) {
                mDownloads--;
                listener.onDownloadFinished(info, apk);
            }
        }.execute();
    }

    /** Saves the answer into dir under the URL's last segment, through a temporary file. */
    private static File download(String url, File dir) throws IOException {
        HttpResponse2 response = new HttpRequest(url).build().execute(true);
        InputStream in = response.entity == null ? null : response.entity.getContent();
        try {
            if (response.statusLine.getStatusCode() != HttpStatus.SC_OK || in == null) {
                throw new IOException("status " + response.statusLine);
            }
            dir.mkdirs();
            File file = new File(dir, Uri.parse(url).getLastPathSegment());
            File part = new File(dir, file.getName() + ".part");
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot save " + file);
            }
            return file;
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    public DownloadListener getDownloadListener() {
        return mDownloadListener;
    }

    /** Keeps the JSON of the update being downloaded. */
    public void saveUpdateInfo(String json) {
        mPreferences.edit().putString(KEY_UPDATE_INFO, json).commit();
    }

    /** Keeps the JSON of the newest version of the running package the server named. */
    public void saveNewVersionInfo(String json) {
        mPreferences.edit().putString(KEY_NEW_VERSION_INFO, json).commit();
    }

    public void saveNewVersionHashcode(String hashcode) {
        mPreferences.edit().putString(KEY_NEW_VERSION_HASHCODE, hashcode).commit();
    }

    /** What saveNewVersionInfo kept, or null. */
    public String getNewVersionInfo() {
        return mPreferences.getString(KEY_NEW_VERSION_INFO, null);
    }
}
