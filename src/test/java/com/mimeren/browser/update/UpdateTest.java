/*
 * Exercises the update flow against a GameServer that serves files from a temporary folder.
 * update.json holds an "en" array of entries built by entry, and slot-2.apk is the download body.
 * setUp starts the server, initialises AppContext, points Env at the configured update server and
 * hands Env to UpdateManager. Each test then drives one of three paths: the start-up checker,
 * UpdateRequester directly, or UpdateManagerActivity. Results are read back from the "update"
 * shared preferences, the download directory and started intents. Background work posts back to
 * the main looper, so waitFor alternates real sleeps with looper idles.
 */
package com.mimeren.browser.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.cybelix.game.android.app.AppContext;
import com.cybelix.game.android.app.AppUtils;
import com.cybelix.game.android.app.CommonSettings;
import com.cybelix.game.android.autoupdate.UpdateChecker;
import com.mimeren.browser.update.model.UpdateInfo;
import com.mimeren.browser.update.request.*;
import com.mimeren.browser.update.ui.UpdateManagerActivity;
import com.cybelix.game.slot.SlotActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The package the tests treat as the running game; Env lists it as supported by default.
     */
    static final String PKG = "com.cybelix.game.slot";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File dir;
    private GameServer server;
    /**
     * A single Env per test is shared by setUp and the test. Tests change its server and supported
     * fields, and the requester sees a server change made after it was built, as the third failure
     * code shows.
     */
    private Env env = new Env();
    private Application app = RuntimeEnvironment.getApplication();
    /**
     * The update code stores its outcome in this preferences file: update_available,
     * new_version_hashcode, update_info and auto_update.
     */
    private SharedPreferences prefs = app.getSharedPreferences("update", Context.MODE_PRIVATE);

    /** What GameActivityBase gives UpdateManager, with the supported packages settable. */
    class Env implements UpdateEnvironment {
        String server;
        String[] supported = { PKG };

        public UpdateManagerContext getUpdateManagerContext() {
            // A new context is built on each call, so whatever server and supported hold at that
            // moment take effect.
            return new UpdateManagerContext(app, server) {
                public String[] getSupportedPackages() {
                    return supported;
                }
            };
        }
        public String getApkChannelId() { return null; }
        public String getChannelId() { return CommonSettings.getSharedInstance().getChannelId(); }
        /**
         * With an installed version code of 1, any entry for PKG with version 2 or more is newer.
         */
        public int getVersionCode() { return 1; }
        /**
         * Lies inside the temporary folder, so a failed check can be shown to have created
         * nothing.
         */
        public File getDownloadDir() { return new File(dir, "download"); }
        public String getAndroidIdHash() { return null; }
        public String getLocale() { return AppUtils.getDeviceLanguage(); }
    }

    @Before
    public void setUp() throws Exception {
        dir = tmp.getRoot();
        server = GameServer.start(dir);
        AppContext.init(app);
        env.server = CommonSettings.getSharedInstance().getUpdateServer();
        UpdateManager.init(env);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds one update entry as JSON text. For example, entry("p", 2, true) gives version_code 2,
     * version_name "2", title "Update 2", hashcode "hash2", a download_url ending in
     * "slot-2.patch", and two buttons: Update with action 1 and Later with action 0. It is public
     * and static because UpdateInfoTest edits its output with string replacements.
     */
    public static String entry(String pkg, int version, boolean increment) {
        return "{\"package\":\"" + pkg + "\",\"version_code\":" + version + ",\"version_name\":\"" + version
                + "\",\"title\":\"Update " + version + "\",\"content_title\":\"New\",\"update_time\":\"2013-05-01\","
                + "\"change_log\":\"Faster\",\"increment\":" + increment + ",\"hashcode\":\"hash" + version
                + "\",\"download_url\":\"http://127.0.0.1:18080/slot-" + version + (increment ? ".patch" : ".apk")
                + "\",\"button\":[{\"text\":\"Update\",\"action\":1},{\"text\":\"Later\",\"action\":0}]}";
    }

    private void writeUpdates(String... entries) throws Exception {
        // Rewrites the answer file on each call, so a later call inside the same test replaces the
        // earlier entries. slot-2.apk is always written with the body "apk 2" for the version-2
        // download.
        Files.write(new File(dir, "update.json").toPath(), ("{\"en\":[" + String.join(",", entries) + "]}").getBytes());
        Files.write(new File(dir, "slot-2.apk").toPath(), "apk 2".getBytes());
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Allows up to 500 rounds of 20 ms, about 10 s. Sleeping before idling lets background
        // threads post their results first. The final assert fails the test if the condition never
        // held.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private void runCheckerAtStart(boolean game) throws Exception {
        if (game) {
            // Setting up SlotActivity is enough, because its start-up path runs the checker.
            Robolectric.buildActivity(SlotActivity.class).setup(); // GameActivityBase is the environment
        } else {
            new UpdateChecker(app).checkUpdate();
        }
        // Moves the main looper 1.5 s ahead so the delayed check is posted and runs.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // The check is over when update_available has been written, whether true or false, and the
        // manager has stopped updating.
        waitFor(() -> prefs.contains("update_available") && !UpdateManager.getInstance().isUpdating());
    }

    @Test
    public void checkAtStartDownloadsTheNewerUpdateOverWifi() throws Exception {
        writeUpdates(entry(PKG, 2, false));
        // Mounted external storage and a connected Wi-Fi network are the conditions under which
        // this check downloads the update.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        runCheckerAtStart(true);

        assertTrue(prefs.getBoolean("update_available", false));
        assertEquals("hash2", prefs.getString("new_version_hashcode", null));
        assertEquals(2, new JSONObject(prefs.getString("update_info", null)).getInt("version_code"));
        // The file name comes from the last part of the entry's download_url.
        File apk = new File(CommonSettings.getSharedInstance().getDownloadDir(app), "slot-2.apk");
        assertEquals("apk 2", new String(Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void answerKeepsValidEntriesRunningPackageFirstAndWholeIncrementChains() throws Exception {
        // The other package is installed at version 3, so its version-4 entry is newer.
        // "com.example.absent" is supported but never installed.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.versionCode = 3;
        shadowOf(app.getPackageManager()).installPackage(other);
        env.supported = new String[] { other.packageName, "com.example.absent", PKG };
        // Five entries go in: other 4, absent 9, PKG patch 2, PKG full 5 with a .zip URL, and PKG
        // patch 3. Three come out: absent is not installed and version 5 fails validation. The PKG
        // chain 2 to 3 comes first, ahead of the other package, and the stored hash is that of the
        // chain's newest entry.
        writeUpdates(entry(other.packageName, 4, false), entry("com.example.absent", 9, false), entry(PKG, 2, true),
                entry(PKG, 5, false).replace(".apk", ".zip"), entry(PKG, 3, true));
        UpdateRequester requester = new UpdateRequester(new UpdateConfig(env));

        List<UpdateInfo> updates = requester.fetchUpdates(true, null);

        assertEquals(3, updates.size());
        assertEquals(2, updates.get(0).getVersionCode());
        assertEquals(other.packageName, updates.get(1).getPackageName());
        assertEquals("hash3", prefs.getString("new_version_hashcode", null));
        // a patch chain that skips a version, or stops below the newest version, is dropped
        writeUpdates(entry(PKG, 3, true));
        assertNull(requester.fetchUpdates(true, null));
        writeUpdates(entry(PKG, 2, true), entry(PKG, 3, false));
        assertNull(requester.fetchUpdates(true, null));
    }

    /**
     * Returns 0 when the fetch does not throw, so any assertion expecting a code then fails.
     */
    private int failureCode(UpdateRequester requester) {
        try {
            requester.fetchUpdates(true, null);
        } catch (UpdateException e) {
            return e.getCode();
        }
        return 0;
    }

    @Test
    public void failedChecksEndInUpdateExceptionsAndTheGameGoesOn() throws Exception {
        UpdateRequester requester = new UpdateRequester(new UpdateConfig(env));
        assertEquals(2, failureCode(requester)); // no update file: 404
        writeUpdates(entry("com.example.other", 4, false));
        assertEquals(3, failureCode(requester)); // nothing for the asked packages: 304
        env.server = null;
        // With no server set, the request cannot be made, and the code differs from the two server
        // answers above.
        assertEquals(4, failureCode(requester));

        // The start-up checker catches the failure: update_available is written as false and no
        // download directory is created.
        runCheckerAtStart(false);

        assertFalse(prefs.getBoolean("update_available", true));
        assertFalse(env.getDownloadDir().exists());
    }

    private static AlertDialog updateDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Download progress dialogs are AlertDialog subclasses, so progress dialogs and closed
        // dialogs are filtered out. Only a showing update dialog is returned.
        return dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing() ? null : dialog;
    }

    @Test
    public void updateScreenShowsTheDialogWhoseDownloadButtonOffersTheApk() throws Exception {
        writeUpdates(entry(PKG, 2, false));
        UpdateManagerActivity activity = Robolectric.buildActivity(UpdateManagerActivity.class).setup().get();
        waitFor(() -> updateDialog() != null);

        AlertDialog dialog = updateDialog();
        assertEquals("Update 2", shadowOf(dialog).getTitle().toString());
        // The message is the entry's update_time and change_log joined by a newline.
        assertEquals("2013-05-01\nFaster", shadowOf(dialog).getMessage().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button carries "Update", action 1. Clicking it downloads the apk, finishes
        // the screen and starts the installer on the downloaded file.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !UpdateManager.getInstance().isUpdating());

        assertTrue(activity.isFinishing());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(new File(env.getDownloadDir(), "slot-2.apk").getPath(), install.getData().getPath());
    }

    @Test
    public void updateScreenWithAutoUpdateOffSaysThereIsNoUpdateAndCloses() throws Exception {
        writeUpdates(entry(PKG, 2, false));
        // commit writes synchronously, so the activity built next already sees auto-update
        // switched off.
        prefs.edit().putBoolean("auto_update", false).commit();
        UpdateManagerActivity activity = Robolectric.buildActivity(UpdateManagerActivity.class).setup().get();
        waitFor(() -> activity.isFinishing());

        assertNull(updateDialog());
        // The screen answers with its up-to-date toast without fetching the offered entry.
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
