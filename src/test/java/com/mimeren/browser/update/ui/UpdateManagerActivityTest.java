package com.mimeren.browser.update.ui;

import static com.mimeren.browser.update.UpdateTestSupport.PKG;
import static com.mimeren.browser.update.UpdateTestSupport.entry;
import static com.mimeren.browser.update.UpdateTestSupport.waitFor;
import static com.mimeren.browser.update.UpdateTestSupport.writeUpdates;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.mimeren.browser.update.UpdateManager;
import com.mimeren.browser.update.UpdateTestSupport;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateManagerActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File dir;
    private GameServer server;
    private UpdateTestSupport env;

    @Before
    public void setUp() throws Exception {
        dir = tmp.getRoot();
        server = UpdateTestSupport.startServer(dir);
        env = UpdateTestSupport.init(dir);
        writeUpdates(dir, entry(PKG, 2, false));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static AlertDialog updateDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing() ? null : dialog;
    }

    @Test
    public void showsTheUpdateDialogAndItsDownloadButtonOffersTheApk() throws Exception {
        Files.write(new File(dir, "slot-2.apk").toPath(), "apk 2".getBytes("UTF-8"));
        UpdateManagerActivity activity = Robolectric.buildActivity(UpdateManagerActivity.class).setup().get();
        waitFor(() -> updateDialog() != null);

        AlertDialog dialog = updateDialog();
        assertEquals("Update 2", shadowOf(dialog).getTitle().toString());
        assertEquals("2013-05-01\nFaster reels", shadowOf(dialog).getMessage().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !UpdateManager.getInstance().isUpdating());

        assertTrue(activity.isFinishing());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(new File(env.downloadDir, "slot-2.apk").getPath(), install.getData().getPath());
    }

    @Test
    public void withAutoUpdateOffTheScreenSaysThereIsNoUpdateAndCloses() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("update", 0).edit()
                .putBoolean("auto_update", false).commit();
        UpdateManagerActivity activity = Robolectric.buildActivity(UpdateManagerActivity.class).setup().get();
        waitFor(() -> activity.isFinishing());

        assertNull(updateDialog());
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
