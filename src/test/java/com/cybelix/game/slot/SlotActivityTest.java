/*
 * Launches SlotActivity once and checks its start-up effects in the order they happen. The GL
 * surface view becomes the content and the screen is kept on. One INSTALL_SHORTCUT broadcast is
 * sent. The push MessageService starts after the delay. A crash reporter starts off the main
 * thread. Both trackers see pause and resume. Rerunning the application's onCreate and building a
 * second activity then shows the shortcut is not sent twice. The two helpers filter ShadowLog
 * entries by tag and broadcast intents by action.
 */
package com.cybelix.game.slot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cybelix.game.android.message.MessageService;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The start: the launcher activity as the manifest joins it to GameApplicationBase. */
@RunWith(RobolectricTestRunner.class)
public class SlotActivityTest {

    @Test
    public void theGameStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SlotActivity> controller = Robolectric.buildActivity(SlotActivity.class).setup();
        SlotActivity activity = controller.get();

        // The GL view is the screen.
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(Cocos2dxGLSurfaceView.getInstance(), content.getChildAt(0));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // The first launch installs the shortcut with the title and ic_launcher.
        List<Intent> shortcuts = shortcuts(app);
        // Counts only broadcasts with the install-shortcut action, so other broadcasts sent at
        // start do not affect the size.
        assertEquals(1, shortcuts.size());
        Intent shortcut = shortcuts.get(0);
        assertEquals(activity.getTitle(), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(app.getResources().getResourceName(R.drawable.ic_launcher), icon.resourceName);
        assertEquals(new ComponentName(app, SlotActivity.class),
                ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent());

        // The push service starts 30 s later.
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        // Advancing 31 s rather than 30 makes sure the delayed start is due. getNextStartedService
        // pops the oldest recorded service intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(MessageService.class.getName(), service.getComponent().getClassName());

        // The background step started the crash reporter; pause and resume reach both trackers.
        for (int wait = 0; wait < 50 && ShadowLog.getLogsForTag("CrashReporter").isEmpty(); wait++) {
            // The crash reporter logs from a background thread, so this loop waits in real time,
            // up to 50 × 100 ms = 5 s, instead of idling the looper.
            Thread.sleep(100);
        }
        // Exactly one entry proves the reporter was started once and not once per lifecycle step.
        assertEquals(1, ShadowLog.getLogsForTag("CrashReporter").size());
        controller.pause().resume();
        assertTrue(logged("TalkingDataGA", "onPause SlotActivity") && logged("TalkingDataGA", "onResume SlotActivity"));
        assertTrue(logged("BelugaTracker", "pause SlotActivity") && logged("BelugaTracker", "resume SlotActivity"));

        // A second start of the game sends no second shortcut.
        app.onCreate();
        // A second onCreate plus a new activity imitates a later launch. The shortcut count
        // staying at 1 shows that the first-launch send is not repeated.
        Robolectric.buildActivity(SlotActivity.class).setup();
        assertEquals(1, shortcuts(app).size());
    }

    /**
     * Compares the whole message text, so a message that only contains the expected text does not
     * count.
     */
    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    private static List<Intent> shortcuts(Application app) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }
}
