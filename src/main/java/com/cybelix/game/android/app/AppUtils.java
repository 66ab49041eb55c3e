/*
 * Reads facts about the device, the network and this installed app from Build, Locale and the
 * system services, and performs three small device actions: keeping the screen on, vibrating and
 * opening a URL. The version and install getters each make a fresh PackageInfo lookup through one
 * private helper. The IMSI and operator lookups use the context held by AppContext, so
 * AppContext.init must run before them; the other methods take the caller's context. getDeviceId,
 * getSIMIMSI and openBrowser log a missing permission or a missing handler app instead of
 * throwing.
 */
package com.cybelix.game.android.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cybelix.game.android.utils.Log;

import java.util.Locale;

/**
 * Facts about the device and the installed app, and a few device actions.
 */
public class AppUtils {

    private static final String TAG = AppUtils.class.getSimpleName();
    /**
     * Length of one vibration in milliseconds, as passed to Vibrator.vibrate.
     */
    private static final long VIBRATE_MILLIS = 300L;

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Flags 0 asks for the basic package fields only. A NameNotFoundException is rethrown
     * unchecked, so the four getters below never return a fallback value.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * Milliseconds since the epoch, as PackageInfo stores it; getLastUpdateTime equals this value
     * until the app is first updated.
     */
    public static long getFirstInstallTime(Context context) {
        return getPackageInfo(context).firstInstallTime;
    }

    public static long getLastUpdateTime(Context context) {
        return getPackageInfo(context).lastUpdateTime;
    }

    /**
     * The phone's IMEI/MEID; where the system keeps it from the app, the Android id.
     */
    public static String getDeviceId(Context context) {
        // id stays null if the telephony call is refused, so the check below also catches that
        // case.
        String id = null;
        try {
            id = getTelephonyManager(context).getDeviceId();
        } catch (SecurityException e) {
            Log.w(TAG, "no access to the device id: %s", e.getMessage());
        }
        // isEmpty covers both null and "", so both a refused and a blank IMEI fall back to
        // ANDROID_ID, which may itself be null.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    /**
     * The SIM's IMSI, or null when there is no SIM or no access to it.
     */
    public static String getSIMIMSI() {
        try {
            // Takes its context from AppContext rather than from a parameter; with no SIM the
            // subscriber id can be null.
            return getTelephonyManager(AppContext.getInstance()).getSubscriberId();
        } catch (SecurityException e) {
            Log.w(TAG, "no access to the IMSI: %s", e.getMessage());
            return null;
        }
    }

    public static String getOperatorName() {
        return getTelephonyManager(AppContext.getInstance()).getNetworkOperatorName();
    }

    private static String getSimOperator() {
        String operator = getTelephonyManager(AppContext.getInstance()).getSimOperator();
        // A null operator becomes "", so the carrier checks can call equals directly; "" matches
        // none of the codes.
        return operator == null ? "" : operator;
    }

    // MCC 460 with the MNCs of each Chinese carrier.
    public static boolean isChinaMobile() {
        String op = getSimOperator();
        // For example, "46001" fails all five comparisons here and is matched by isChinaUnicon
        // instead.
        return op.equals("46000") || op.equals("46002") || op.equals("46004")
                || op.equals("46007") || op.equals("46008");
    }

    public static boolean isChinaUnicon() {
        String op = getSimOperator();
        return op.equals("46001") || op.equals("46006") || op.equals("46009");
    }

    public static boolean isChinaTelcom() {
        String op = getSimOperator();
        return op.equals("46003") || op.equals("46005") || op.equals("46011");
    }

    /**
     * The active network's type name, such as WIFI or MOBILE; "" when there is none.
     */
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is connected, which gives the empty
        // name.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Free bytes on the data partition: available blocks times block size. The long variants
        // keep the product from overflowing; 1,000,000 blocks of 4096 bytes is 4,096,000,000,
        // beyond the int range.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Same product over all blocks, so this is the partition's full size, used space included.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /**
     * The screen's width and height in pixels.
     */
    public static int[] getScreenWH(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Index 0 of the result holds the width and index 1 the height, as the default display
        // reports them in the current orientation.
        wm.getDefaultDisplay().getMetrics(dm);
        return new int[] { dm.widthPixels, dm.heightPixels };
    }

    public static void keepScreenOn(Activity activity, boolean on) {
        // The flag belongs to this activity's window, so it only keeps the screen on while that
        // window is shown; false removes it again.
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // With no vibrator service the call does nothing.
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_MILLIS);
        }
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // browser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No application can handle url: %s", url);
        }
    }
}
