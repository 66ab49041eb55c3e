package com.cybelix.game.android.message;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cybelix.game.android.message.model.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private GameServer server;

    /** A fresh start: the singletons read the new application's preferences again. */
    static void restart() throws Exception {
        for (Class<?> c : new Class<?>[] {PushNotificationManager.class, MessagesStore.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    static String msg(int id, long time, String category, String action, String value) {
        return "{\"id\":" + id + ",\"time\":" + time + ",\"category\":\"" + category
                + "\",\"action\":\"" + action + "\",\"value\":" + value + "}";
    }

    static List<Integer> ids(List<?> messages) {
        List<Integer> ids = new ArrayList<>();
        for (Object m : messages) ids.add(((Message) m).getId());
        return ids;
    }

    @Before public void setUp() throws Exception { restart(); }

    @After public void tearDown() { if (server != null) server.stop(); }

    private void serve(String... lines) throws Exception {
        File dir = tmp.newFolder();
        if (lines.length > 0) Files.write(new File(dir, "messages").toPath(), Arrays.asList(lines));
        for (int i = 0; server == null; i++) {
            try {
                server = GameServer.start(dir);
            } catch (IOException busy) {
                if (i == 60) throw busy;
                Thread.sleep(1000);
            }
        }
    }

    private MessageService run(Intent intent) throws Exception {
        MessageService service = Robolectric.buildService(MessageService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        Thread check = service.mCheckingMessageThread;
        if (check != null) check.join(20000);
        return service;
    }

    private Intent forced() {
        return new Intent(app, MessageService.class).putExtra(MessageService.EXTRA_FORCE, true);
    }

    @Test public void forcedCheckStoresTheNewMessagesAndRunsTheFirstCommand() throws Exception {
        serve(msg(7, 2000, "news", "OpenURL", "{\"url\":\"http://example.com/a\"}"),
                msg(3, 1000, "news", "Launch", "{}"), msg(1, 500, "news", "Launch", "{}"));
        PushNotificationManager.getInstance().setLastMessageTime(900);
        PushNotificationManager.startForceEx(app, true);
        MessageService service = run(shadowOf(app).getNextStartedService());

        assertEquals("http://example.com/a", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(AlarmManager.RTC, alarms.peekNextScheduledAlarm().type);
        assertTrue(shadowOf(service).isStoppedBySelf());
        restart();
        assertEquals(2000, PushNotificationManager.getInstance().getLastMessageTime());
        assertEquals(Arrays.asList(7, 3), ids(MessagesStore.getInstance().getAllMessages()));
        PushNotificationManager.stopEx(app);
        assertEquals(MessageService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test public void failedChecksCountRetriesDownAndSaveTheCheckTime() throws Exception {
        serve();
        PushNotificationManager manager = PushNotificationManager.getInstance();
        int[] expected = {3, 2, 1, 0, 3};
        for (int count : expected) {
            run(forced());
            assertEquals(count, manager.getRemainderRetryCount());
        }
        assertTrue(System.currentTimeMillis() - manager.getCheckMessageTime() < 60000);
        Files.write(new File(server.getDir(), "messages").toPath(), Arrays.asList("[]"));
        run(forced());
        assertEquals(0, manager.getRemainderRetryCount());
    }

    @Test public void normalStartSkipsARecentCheckButNotTheAlarmOne() throws Exception {
        PushNotificationManager.getInstance().updateCheckMessageTime();
        MessageService service = run(new Intent(app, MessageService.class));
        assertNull(alarms.peekNextScheduledAlarm());
        assertTrue(shadowOf(service).isStoppedBySelf());
        serve();
        run(new Intent(app, MessageService.class).putExtra(MessageService.EXTRA_SOURCE, MessageService.SOURCE_ALARM));
        assertNotNull(alarms.peekNextScheduledAlarm());
        assertEquals(3, PushNotificationManager.getInstance().getRemainderRetryCount());
    }

    @Test public void connectivityChangeForcesACheckOnlyWhenOnlineWithRetriesLeft() {
        boolean[] forced = new boolean[3];
        for (int i = 0; i < 3; i++) {
            PushNotificationManager.getInstance().setRemainderRetryCount(i == 0 ? 0 : 2);
            if (i == 2) shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            forced[i] = shadowOf(app).getNextStartedService().getBooleanExtra(MessageService.EXTRA_FORCE, false);
        }
        assertArrayEquals(new boolean[] {false, true, false}, forced);
    }

    @Test public void alarmsComeHalfAnHourOnRepeatAndCancel() {
        AlarmController controller = new AlarmController(app,
                PendingIntent.getService(app, 0, new Intent(app, MessageService.class), 0));
        long before = System.currentTimeMillis();
        controller.setupNextAlarm();
        long at = alarms.getNextScheduledAlarm().triggerAtTime - 30 * 60 * 1000;
        assertTrue(at >= before && at <= System.currentTimeMillis());
        controller.setupRepeatingAlarm();
        assertEquals(30 * 60 * 1000, alarms.peekNextScheduledAlarm().interval);
        controller.cancelAlarm();
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
