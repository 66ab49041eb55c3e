package com.cybelix.game.android.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.cybelix.game.android.utils.SecurityUtil;

import java.io.File;
import java.util.UUID;

/**
 * The app's configuration: the user's settings (the default shared preferences), the cache
 * folders and the ids that are made once and kept.
 */
public class AppConfig {

    private static final String PREF_CLIENT_GUID = "client_guid";
    private static final String PREF_LAUNCHED = "launched";
    private static final String PUSH_NOTIFICATION_ENABLE = "push_notification_enable";

    private static AppConfig sInstance;

    private final Context mContext;
    private final SharedPreferences mPreferences;
    private final boolean mFirstLaunch;

    private AppConfig(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // A first launch is one that finds no mark of an earlier one; the mark is set at once.
        mFirstLaunch = !mPreferences.getBoolean(PREF_LAUNCHED, false);
        if (mFirstLaunch) {
            mPreferences.edit().putBoolean(PREF_LAUNCHED, true).commit();
        }
    }

    public static void init(Context context) {
        sInstance = new AppConfig(context);
    }

    public static AppConfig getInstance() {
        return sInstance;
    }

    public Context getAppContext() {
        return mContext;
    }

    public boolean getValue(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public boolean isPushNotificationEnabled() {
        return getValue(PUSH_NOTIFICATION_ENABLE, true);
    }

    public boolean isFirstLaunch() {
        return mFirstLaunch;
    }

    /**
     * The path of the folder name under the app's cache dir, created if missing.
     */
    public String getCachePath(String name) {
        File dir = new File(mContext.getCacheDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * A random id made on the first call and kept in the preferences, so it stays the same
     * after a restart.
     */
    public synchronized String getClientGUID() {
        String guid = mPreferences.getString(PREF_CLIENT_GUID, null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            mPreferences.edit().putString(PREF_CLIENT_GUID, guid).commit();
        }
        return guid;
    }

    /**
     * The MD5 hash of the device's Android id.
     */
    public String getAndroidIdHash() {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return SecurityUtil.md5Hash(androidId == null ? "" : androidId);
    }
}
