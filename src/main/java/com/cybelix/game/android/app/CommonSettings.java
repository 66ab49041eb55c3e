/*
 * Loads the settings.properties asset into a Properties table once, on the first getSharedInstance
 * call. Each getter looks up one fixed key and returns null when the file lacks it. The instance
 * is built from AppContext's context, so AppContext.init must run first.
 */
package com.cybelix.game.android.app;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The build's settings: channel ids, payment ids and the game servers' addresses, read once from
 * the settings.properties asset.
 */
public class CommonSettings {

    private static final String SETTINGS_FILE = "settings.properties";

    private static CommonSettings sInstance;

    private final Properties mProperties = new Properties();

    private CommonSettings(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(SETTINGS_FILE);
            // The reader decodes the file as UTF-8; Properties.load on a bare stream would read it
            // as ISO-8859-1.
            mProperties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            // Unchecked, so callers of getSharedInstance need no handler; sInstance stays null,
            // and the next call tries to read the file again.
            throw new IllegalStateException("cannot read " + SETTINGS_FILE, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Synchronized so that two threads arriving at first use don't both load the file.
     */
    public static synchronized CommonSettings getSharedInstance() {
        if (sInstance == null) {
            sInstance = new CommonSettings(AppContext.getInstance());
        }
        return sInstance;
    }

    private String get(String key) {
        return mProperties.getProperty(key);
    }

    public String getChannelId() {
        return get("channel_id");
    }

    public String getApkChannelId() {
        return get("apk_channel_id");
    }

    /**
     * The download folder named by download_dir: on the external storage when it is mounted,
     * else in the app's files dir.
     */
    public File getDownloadDir(Context context) {
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        // If download_dir is missing, get returns null and this File constructor throws
        // NullPointerException. The result of mkdirs is not checked.
        File dir = new File(root, get("download_dir"));
        dir.mkdirs();
        return dir;
    }

    public String getDPayDevId() {
        return get("dpay_dev_id");
    }

    public String getDPayAppId() {
        return get("dpay_app_id");
    }

    public String getPaymentNotifyServer() {
        return get("payment_notify_server");
    }

    public String getPaymentNotifyAppId() {
        return get("payment_notify_app_id");
    }

    public String getPaymentCallBackServer() {
        return get("payment_callback_server");
    }

    public String getMessageServer() {
        return get("message_server");
    }

    public String getUpdateServer() {
        return get("update_server");
    }

    public String getReportServer() {
        return get("report_server");
    }
}
