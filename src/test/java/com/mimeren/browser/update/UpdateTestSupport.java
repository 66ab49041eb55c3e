package com.mimeren.browser.update;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cybelix.game.android.app.AppContext;
import com.cybelix.game.android.app.AppUtils;
import com.cybelix.game.android.app.CommonSettings;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

/** The environment GameActivityBase gives UpdateManager, the stand-in server and a wait helper. */
public class UpdateTestSupport implements UpdateEnvironment {
    public static final String PKG = "com.cybelix.game.slot";
    public String server;
    public File downloadDir;
    public String[] supported = { PKG };

    public static UpdateTestSupport init(File dir) {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        UpdateTestSupport env = new UpdateTestSupport();
        env.server = CommonSettings.getSharedInstance().getUpdateServer();
        env.downloadDir = new File(dir, "download");
        UpdateManager.init(env);
        return env;
    }

    public static GameServer startServer(File dir) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return GameServer.start(dir);
            } catch (BindException e) {
                if (i == 100) throw e;
                Thread.sleep(300);
            }
        }
    }

    /** An update entry of the answer, valid unless changed. */
    public static String entry(String pkg, int version, boolean increment) {
        return "{\"package\":\"" + pkg + "\",\"version_code\":" + version + ",\"version_name\":\"" + version
                + ".0\",\"title\":\"Update " + version + "\",\"content_title\":\"New\",\"update_time\":\"2013-05-01\","
                + "\"change_log\":\"Faster reels\",\"increment\":" + increment + ",\"hashcode\":\"hash" + version
                + "\",\"download_url\":\"http://127.0.0.1:18080/slot-" + version + (increment ? ".patch" : ".apk")
                + "\",\"button\":[{\"text\":\"Update\",\"action\":1},{\"text\":\"Later\",\"action\":0}]}";
    }

    public static void writeUpdates(File dir, String... entries) throws Exception {
        Files.write(new File(dir, "update.json").toPath(),
                ("{\"en\":[" + String.join(",", entries) + "]}").getBytes("UTF-8"));
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Override
    public UpdateManagerContext getUpdateManagerContext() {
        return new UpdateManagerContext(RuntimeEnvironment.getApplication(), server) {
            @Override
            public String[] getSupportedPackages() {
                return supported;
            }
        };
    }

    @Override
    public String getApkChannelId() {
        return "1001";
    }

    @Override
    public String getChannelId() {
        return CommonSettings.getSharedInstance().getChannelId();
    }

    @Override
    public int getVersionCode() {
        return 1;
    }

    @Override
    public File getDownloadDir() {
        return downloadDir;
    }

    @Override
    public String getAndroidIdHash() {
        return "";
    }

    @Override
    public String getLocale() {
        return AppUtils.getDeviceLanguage();
    }
}
