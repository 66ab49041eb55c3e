/*
 * Checks PhoneManager's static getters and actions against Robolectric shadows of telephony,
 * package info, display, storage, secure settings, connectivity and the vibrator. The first test
 * sets each device fact and reads it back. The second covers a missing SIM, the client GUID
 * surviving an app restart, opening a URL and vibration controlled by a preference.
 */
package com.cybelix.game.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.*;
import android.os.*;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

/** The device facts and actions the native side reaches through PhoneManager. */
@RunWith(RobolectricTestRunner.class)
public class PhoneManagerTest {
    private final Application app = RuntimeEnvironment.getApplication(); // GameApplicationBase
    private final TelephonyManager tm = app.getSystemService(TelephonyManager.class);

    @Test
    public void givesTheDevicesFacts() {
        // Granting READ_PHONE_STATE lets the shadowed TelephonyManager return the device and
        // subscriber ids set next.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf(tm).setDeviceId("860000000000001");
        shadowOf(tm).setSubscriberId("460001234567890");
        shadowOf(tm).setNetworkOperatorName("CMCC");
        // Changing the package manager's own PackageInfo makes the version getters see 42 and
        // "4.2"; getVersionCode returns the code as a string.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = 42;
        info.versionName = "4.2";
        // 360 by 640 dp at xhdpi, which is two pixels per dp, gives 720 by 1280 pixels;
        // getResolution writes this as width*height.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
        // The three counts are total, free and available blocks; with 4096-byte blocks the
        // available size is 20 × 4096 = 81920 and the total is 100 × 4096 = 409600, and the free
        // count of 30 appears in neither.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 30, 20);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // as the system names it
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);

        // The device id and subscriber id come back exactly as set; getPhoneNumber returns the
        // subscriber id.
        assertEquals("860000000000001", PhoneManager.getDeviceId());
        assertEquals("460001234567890", PhoneManager.getPhoneNumber());
        assertEquals(Build.MODEL, PhoneManager.getDeviceModel());
        assertEquals(Locale.getDefault().getLanguage(), PhoneManager.getLanguage());
        assertEquals("4.2", PhoneManager.getVersionName());
        assertEquals("42", PhoneManager.getVersionCode());
        assertEquals(Build.VERSION.RELEASE, PhoneManager.getAndroidVersion());
        assertEquals("TianTianLaoHuJi_1001", PhoneManager.getChannelId());
        assertEquals("720*1280", PhoneManager.getResolution());
        assertEquals(20L * 4096, PhoneManager.getAvailableInternalMemorySize());
        assertEquals(100L * 4096, PhoneManager.getTotalInternalMemorySize());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", PhoneManager.getAndroidId()); // md5("abc")
        assertEquals("40bab137c0b007a222fa3fa1782c5ea7", PhoneManager.getPushDeviceToken());
        assertEquals(app.getPackageName(), PhoneManager.getPackageName());
        assertEquals("WIFI", PhoneManager.getNetworkTypeName());
        assertEquals("CMCC", PhoneManager.getOperatorName());
    }

    @Test
    public void noSimGivesZeroTheGuidIsKeptAndActionsRun() {
        // Without a subscriber id the phone number reads "0" instead of null.
        shadowOf(tm).setSubscriberId(null);
        assertEquals("0", PhoneManager.getPhoneNumber());
        String guid = PhoneManager.getClientGUID();
        assertEquals(guid, PhoneManager.getClientGUID());
        // Running onCreate again stands for a restart; the same GUID afterwards shows it is kept
        // rather than made again.
        app.onCreate(); // a restart
        assertEquals(guid, PhoneManager.getClientGUID());

        PhoneManager.openUrl("http://127.0.0.1:18080/news");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1:18080/news", intent.getDataString());

        Vibrator vibrator = app.getSystemService(Vibrator.class);
        PhoneManager.vibrate();
        assertTrue(shadowOf(vibrator).isVibrating());
        vibrator.cancel();
        // With DeviceShake set to false, vibrate does nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("DeviceShake", false).commit();
        PhoneManager.vibrate();
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
