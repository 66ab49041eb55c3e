package com.cybelix.game.android.app;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.cybelix.game.slot.SlotActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

/** Jobs 2, 3, 5 and 7: portrait picking, activity results, the uninstall watch, the start's settings. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityBaseTest {
    static final List<String> calls = new ArrayList<>();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;
    private Application app;
    private SlotActivity activity;

    public static class First {
        public static Boolean onActivityResult(int request, int result, Intent data) {
            calls.add("first " + request);
            return false;
        }
    }

    public static class Second {
        public static Boolean onActivityResult(int request, int result, Intent data) {
            calls.add("second " + request);
            return true;
        }
    }

    /** The system's media store, which scans the camera's output file (targetSdkVersion below 30). */
    public static class Media extends android.content.ContentProvider {
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            return new android.os.Bundle();
        }
        public boolean onCreate() { return true; }
        public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
        calls.clear();
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
        GameActivityBase.removeActivityResultListener(First.class);
        GameActivityBase.removeActivityResultListener(Second.class);
    }

    private void start() {
        activity = Robolectric.buildActivity(SlotActivity.class).setup().get();
    }

    private String nativeSide() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(done::countDown);
        assertTrue(done.await(5, SECONDS));
        return out.toString();
    }

    private static File png(File file, int w, int h) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private Intent pickFromGallery() {
        activity.showSelectImageDialog(); // no camera app: the chooser alone
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser;
    }

    @Test
    public void theGalleryOrTheCameraGivesAPortrait() throws Exception {
        start();
        GameActivityBase.addActivityResultListener(First.class);
        // Larger or not square: the crop activity after the progress dialog, then the crop's bitmap is saved.
        Intent gallery = pickFromGallery();
        Uri big = Uri.fromFile(png(new File(app.getCacheDir(), "big.png"), 512, 300));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(big));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(big, crop.getData());
        assertEquals("", nativeSide());
        Bitmap cropped = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertTrue(nativeSide().matches("(?s)native: callbackSelectImageResult\\(.*/portraits/[0-9a-f]{16}\\.png\\)\\s*"));
        assertEquals("[first 515]", calls.toString()); // crop results reach the listeners after the flow

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Robolectric.setupContentProvider(Media.class, "media");
        activity.showSelectImageDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getCount());
        shadowOf(dialog).clickOnItem(0);
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        png(new File(AppConfig.getInstance().getCachePath("portraits"), "temp.png"), 100, 100); // saved as it is
        out.reset();
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        String log = nativeSide();
        assertTrue(log, log.matches("(?s)native: callbackSelectImageResult\\(.*/portraits/[0-9a-f]{16}\\.png\\)\\s*"));
        String saved = log.substring(log.indexOf('(') + 1, log.indexOf(')'));
        assertEquals(100, android.graphics.BitmapFactory.decodeFile(saved).getWidth());
        assertEquals("[first 515]", calls.toString());
    }

    @Test
    public void aFailedPickShowsWhyAndCallsNoNative() throws Exception {
        start();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // decode as a device does
        shadowOf(activity).receiveResult(pickFromGallery(), Activity.RESULT_CANCELED, null);
        assertEquals("选择头像失败", ShadowToast.getTextOfLatestToast());

        File junk = new File(app.getCacheDir(), "junk.png");
        new FileOutputStream(junk).close();
        shadowOf(activity).receiveResult(pickFromGallery(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(junk)));
        assertEquals(app.getString(R.string.load_portrait_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("", nativeSide());
    }

    @Test
    public void listenersGetOtherResultsInOrderUntilOneTakesIt() {
        start();
        GameActivityBase.addActivityResultListener(First.class);
        GameActivityBase.addActivityResultListener(Second.class);
        GameActivityBase.addActivityResultListener(First.class);
        activity.startActivityForResult(new Intent("other"), 7);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals("[first 7, second 7]", calls.toString());

        GameActivityBase.removeActivityResultListener(First.class);
        activity.startActivityForResult(new Intent("other"), 8);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals("[first 7, second 7, second 8]", calls.toString());
    }

    @Test
    public void theWatchOpensTheUrlWhenTheDataIsRemoved() throws Exception {
        start();
        activity.uninstallWatcherStart("http://127.0.0.1:18080/uninstalled");
        assertNull(shadowOf(app).peekNextStartedActivity());
        File data = app.getFilesDir();
        new File(data, "f").createNewFile();
        for (File f : data.listFiles()) {
            f.delete();
        }
        data.delete();
        Intent browser = null;
        for (int i = 0; i < 50 && browser == null; i++) {
            Thread.sleep(100);
            browser = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().matches("http://127\\.0\\.0\\.1:18080/uninstalled\\?pn="
                + app.getPackageName() + "&v=\\d+&s=TianTianLaoHuJi_1001&id=[^&]+&m=[^&]+&it=\\d+&ut=\\d+&t=\\d+"));
    }

    @Test
    public void theStartReadsTheUsersSettings() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("KeepScreenOn", false).putBoolean("push_notification_enable", false).commit();
        start();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        shadowOf(Looper.getMainLooper()).idleFor(31, SECONDS);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
