package com.mimeren.browser.update;

import static com.mimeren.browser.update.UpdateTestSupport.PKG;
import static com.mimeren.browser.update.UpdateTestSupport.entry;
import static com.mimeren.browser.update.UpdateTestSupport.waitFor;
import static com.mimeren.browser.update.UpdateTestSupport.writeUpdates;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.cybelix.game.android.autoupdate.UpdateChecker;
import com.mimeren.browser.update.model.UpdateInfo;
import com.mimeren.browser.update.request.UpdateConfig;
import com.mimeren.browser.update.request.UpdateException;
import com.mimeren.browser.update.request.UpdateRequester;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateCheckTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File dir;
    private GameServer server;
    private UpdateTestSupport env;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        dir = tmp.getRoot();
        server = UpdateTestSupport.startServer(dir);
        env = UpdateTestSupport.init(dir);
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("update", 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void runCheckerAtStart() throws Exception {
        new UpdateChecker(app).checkUpdate();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        waitFor(() -> prefs.contains("update_available") && !UpdateManager.getInstance().isUpdating());
    }

    @Test
    public void checkAtStartDownloadsTheNewerUpdateOverWifi() throws Exception {
        writeUpdates(dir, entry(PKG, 2, false));
        Files.write(new File(dir, "slot-2.apk").toPath(), "apk 2".getBytes("UTF-8"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        runCheckerAtStart();

        assertTrue(prefs.getBoolean("update_available", false));
        assertEquals("hash2", prefs.getString("new_version_hashcode", null));
        assertEquals(2, new JSONObject(prefs.getString("update_info", null)).getInt("version_code"));
        assertEquals("apk 2", new String(Files.readAllBytes(new File(env.downloadDir, "slot-2.apk").toPath()), "UTF-8"));
    }

    @Test
    public void answerKeepsValidEntriesRunningPackageFirstAndWholeIncrementChains() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.versionCode = 3;
        shadowOf(app.getPackageManager()).installPackage(other);
        env.supported = new String[] { "com.example.other", "com.example.absent", PKG };
        writeUpdates(dir, entry("com.example.other", 4, false), entry("com.example.absent", 9, false),
                entry(PKG, 2, true), entry(PKG, 5, false).replace(".apk", ".zip"), entry(PKG, 3, true));
        UpdateRequester requester = new UpdateRequester(new UpdateConfig(env));

        List<UpdateInfo> updates = requester.fetchUpdates(true, null);

        assertEquals(3, updates.size());
        assertEquals(PKG, updates.get(0).getPackageName());
        assertEquals(2, updates.get(0).getVersionCode());
        assertEquals("com.example.other", updates.get(1).getPackageName());
        assertEquals("hash3", prefs.getString("new_version_hashcode", null));

        // a patch chain that skips a version, or stops below the newest version, is dropped
        writeUpdates(dir, entry(PKG, 3, true));
        assertNull(requester.fetchUpdates(true, null));
        writeUpdates(dir, entry(PKG, 2, true), entry(PKG, 3, false));
        assertNull(requester.fetchUpdates(true, null));
    }

    private int failureCode(UpdateRequester requester) {
        try {
            requester.fetchUpdates(true, null);
            fail();
        } catch (UpdateException e) {
            return e.getCode();
        }
        return 0;
    }

    @Test
    public void failedChecksEndInUpdateExceptionsAndTheGameGoesOn() throws Exception {
        UpdateRequester requester = new UpdateRequester(new UpdateConfig(env));
        assertEquals(2, failureCode(requester)); // no update file: 404
        writeUpdates(dir, entry("com.example.other", 4, false));
        assertEquals(3, failureCode(requester)); // nothing for the asked packages: 304
        env.server = null;
        assertEquals(4, failureCode(requester));

        runCheckerAtStart();

        assertFalse(prefs.getBoolean("update_available", true));
        assertFalse(env.downloadDir.exists());
    }
}
