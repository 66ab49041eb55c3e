/*
 * Robolectric tests that drive a SlotActivity through picking a portrait, routing activity results
 * to static listener classes, the uninstall watch, and the settings read at start. setUp redirects
 * System.out into a buffer, and nativeSide reads that buffer to see which native calls were made.
 * Because those calls run on the GL view's event queue, nativeSide first waits for a marker event
 * queued behind them. First and Second append to the shared static list calls, which setUp clears.
 * tearDown unregisters both classes, because the listeners are registered on GameActivityBase
 * itself and would otherwise carry over into the next test.
 */
package com.cybelix.game.android.app;

import static java.util.concurrent.TimeUnit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.cybelix.game.slot.SlotActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

/** Portrait picking, activity results, the uninstall watch, the start's settings. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityBaseTest {
    /**
     * Static because the static onActivityResult methods of First and Second write to it; each
     * entry is the listener's word followed by the request code, for example "first 7".
     */
    static final List<String> calls = new ArrayList<>();
    /**
     * Holds everything printed during one test; the native side's calls show up here as "native:
     * ..." lines, which SAVED matches.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private final Application app = RuntimeEnvironment.getApplication();
    private SlotActivity activity;

    /**
     * Records the request and returns false, so the result is passed on to the next registered
     * listener.
     */
    public static class First {
        public static Boolean onActivityResult(int request, int result, Intent data) {
            calls.add("first " + request);
            return false;
        }
    }

    /**
     * ArrayList.add always returns true, so Second takes every result that reaches it, and
     * listeners after it are not called.
     */
    public static class Second {
        public static Boolean onActivityResult(int request, int result, Intent data) {
            return calls.add("second " + request);
        }
    }

    @Before
    public void setUp() {
        // The PrintStream flushes automatically, so each print is in out as soon as it is made;
        // the previous System.out is kept in stdout for tearDown.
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
        // setup() takes the activity through create, start and resume, so its start-up code has
        // run before the test goes on.
        activity = Robolectric.buildActivity(SlotActivity.class).setup().get();
    }

    private String nativeSide() throws Exception {
        // GLSurfaceView runs queued events in order, so once countDown has run, every native call
        // queued before it has printed; after 5 seconds without that, the test fails.
        CountDownLatch done = new CountDownLatch(1);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(done::countDown);
        assertTrue(done.await(5, SECONDS));
        return out.toString();
    }

    private static Uri png(File file, int w, int h) throws Exception {
        // ImageIO from the desktop JVM writes a real all-black PNG of w by h pixels, which the
        // activity can then decode.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    /**
     * (?s) lets the dot span newlines, and the match covers the whole output, so it passes only if
     * the output is a single callbackSelectImageResult line; group 1 is the saved file's path,
     * named by 16 hex digits.
     */
    private static final String SAVED = "(?s)native: callbackSelectImageResult\\((.*/portraits/[0-9a-f]{16}\\.png)\\)\\s*";

    @Test
    public void theGalleryOrTheCameraGivesAPortrait() throws Exception {
        start();
        GameActivityBase.addActivityResultListener(First.class);
        activity.showSelectImageDialog(); // no camera app: the chooser alone
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        Uri big = png(new File(app.getCacheDir(), "big.png"), 512, 300);
        // Request 514 carries the picked image's URI; a 512 by 300 picture is not sent straight to
        // native but to a crop activity, after a progress dialog that closes within 500 ms.
        activity.onActivityResult(514, Activity.RESULT_OK, new Intent().setData(big));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(big, crop.getData());
        // Nothing reaches the native side until the crop returns.
        assertEquals("", nativeSide());
        Bitmap cropped = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        // The crop result brings the bitmap in the "data" extra; it is saved under portraits and
        // its path is passed to the native callback.
        activity.onActivityResult(515, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertTrue(nativeSide().matches(SAVED));
        assertEquals("[first 515]", calls.toString()); // crop results reach the listeners after the flow

        // Once something resolves ACTION_IMAGE_CAPTURE, the dialog offers two entries instead of
        // going straight to the chooser.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        activity.showSelectImageDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getCount());
        // The camera path reads its capture from portraits/temp.png, so the file is written before
        // the 513 result arrives with null data.
        png(new File(AppConfig.getInstance().getCachePath("portraits"), "temp.png"), 100, 100);
        // Clears the first save's line, so SAVED has to match only the new call.
        out.reset();
        activity.onActivityResult(513, Activity.RESULT_OK, null); // small and square: saved as it is
        String log = nativeSide();
        assertTrue(log, log.matches(SAVED));
        // Opens the saved file through group 1; a width of 100 shows the picture was kept at its
        // size.
        assertEquals(100, BitmapFactory.decodeFile(log.replaceAll(SAVED, "$1")).getWidth());
        // Camera results are not passed on to First, so the list is unchanged.
        assertEquals("[first 515]", calls.toString());
    }

    @Test
    public void aFailedPickShowsWhyAndCallsNoNative() throws Exception {
        start();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // decode as a device does
        activity.onActivityResult(514, Activity.RESULT_CANCELED, null);
        assertEquals("选择头像失败", ShadowToast.getTextOfLatestToast());
        File junk = new File(app.getCacheDir(), "junk.png");
        // A zero-byte file fails to decode now that invalid image data is refused, which produces
        // the load_portrait_failed toast.
        new FileOutputStream(junk).close();
        activity.onActivityResult(514, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(junk)));
        assertEquals(app.getString(R.string.load_portrait_failed), ShadowToast.getTextOfLatestToast());
        Bitmap inline = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        activity.onActivityResult(514, Activity.RESULT_OK, new Intent().putExtra("data", inline)); // no uri
        assertEquals("选择头像失败", ShadowToast.getTextOfLatestToast());
        // The camera is closed without a photo: an earlier capture file is not taken for one.
        png(new File(AppConfig.getInstance().getCachePath("portraits"), "temp.png"), 100, 100);
        activity.onActivityResult(513, Activity.RESULT_CANCELED, null);
        // Empty because setUp cleared out and no portrait was saved in this test.
        assertEquals("", nativeSide());
    }

    @Test
    public void listenersGetOtherResultsInOrderUntilOneTakesIt() {
        start();
        GameActivityBase.addActivityResultListener(First.class);
        GameActivityBase.addActivityResultListener(Second.class);
        // The listener order is now First, Second, First; for request 7 the second First is never
        // reached because Second took the result.
        GameActivityBase.addActivityResultListener(First.class);
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        GameActivityBase.removeActivityResultListener(First.class);
        // After First is removed, only Second sees request 8.
        activity.onActivityResult(8, Activity.RESULT_OK, null);
        assertEquals("[first 7, second 7, second 8]", calls.toString());
    }

    @Test
    public void theWatchOpensTheUrlWhenTheDataIsRemoved() throws Exception {
        start();
        activity.uninstallWatcherStart("http://127.0.0.1:18080/uninstalled");
        // 1.5 seconds covers at least one 1-second check while the folder still exists, so no
        // browser should have been started.
        Thread.sleep(1500);
        assertNull(shadowOf(app).peekNextStartedActivity());
        File data = app.getFilesDir();
        // File.delete removes only empty folders, so the files go first.
        for (File f : data.listFiles()) {
            f.delete();
        }
        data.delete();
        Intent browser = null;
        // Polls for up to 5 seconds, well past the watcher's 1-second check interval.
        for (int i = 0; i < 50 && browser == null; i++) {
            Thread.sleep(100);
            browser = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The opened address is the given URL with a query appended: the package name, a numeric
        // v, the channel id and further fields, each checked only for shape.
        assertTrue(browser.getDataString(), browser.getDataString().matches("http://127\\.0\\.0\\.1:18080/uninstalled\\?pn="
                + app.getPackageName() + "&v=\\d+&s=TianTianLaoHuJi_1001&id=[^&]+&m=[^&]+&it=\\d+&ut=\\d+&t=\\d+"));
    }

    @Test
    public void theStartReadsTheUsersSettings() {
        // The preferences are written before start() so that onCreate reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("KeepScreenOn", false).putBoolean("push_notification_enable", false).commit();
        start();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // With push notifications turned off, no service is started even after 31 seconds of
        // main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(31, SECONDS);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
