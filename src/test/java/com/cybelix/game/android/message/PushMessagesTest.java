/*
 * Drives the push-message client under Robolectric: the service that checks for messages, the
 * alarm and connectivity broadcasts that start it, the commands a message carries, and the store
 * that keeps messages. Most tests start a GameServer on a temporary folder. They then start
 * MessageService with an intent, wait for its checking thread, and read results from shadows of
 * the alarm manager, application and notification manager. restart() clears the
 * PushNotificationManager and MessagesStore singletons between steps, so values read after it come
 * from what those classes persisted, not from objects still in memory.
 */
package com.cybelix.game.android.message;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cybelix.game.android.message.model.Message;
import com.cybelix.game.android.message.model.MessageGroup;
import com.cybelix.game.android.message.model.NotificationCommand;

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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    /**
     * Gives each test fresh folders for the server's files, removed after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's alarm manager; peekNextScheduledAlarm returns null when no alarm
     * is set, which the tests use to check that one was cancelled.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    /**
     * Set only by serve(); tearDown stops it when a test started one.
     */
    private GameServer server;

    /**
     * Sets the static sInstance field of both singleton classes to null through reflection, so the
     * next getInstance() builds a new object; an assertion made after this call checks persisted
     * state.
     */
    private static void restart() throws Exception {
        for (Class<?> c : new Class<?>[] {PushNotificationManager.class, MessagesStore.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * The value argument is spliced in unquoted, so it must already be JSON such as "{}" or an
     * object with a url; the other strings are quoted. msg(7, 2000, "news", "Launch", "{}") gives
     * {"id":7,"time":2000,"category":"news","action":"Launch","value":{}}.
     */
    private static String msg(int id, long time, String category, String action, String value) {
        return "{\"id\":" + id + ",\"time\":" + time + ",\"category\":\"" + category
                + "\",\"action\":\"" + action + "\",\"value\":" + value + "}";
    }

    /**
     * Takes List<?> so it accepts any list the store returns; each element must be a Message or
     * the cast throws.
     */
    private static List<Integer> ids(List<?> messages) {
        List<Integer> ids = new ArrayList<>();
        for (Object m : messages) ids.add(((Message) m).getId());
        return ids;
    }

    /**
     * Clearing the singletons before each test keeps one test's manager or store out of the next.
     */
    @Before public void setUp() throws Exception { restart(); }

    /**
     * Kept so a test can rewrite the messages file while the server is running.
     */
    private File dir;

    @After public void tearDown() { if (server != null) server.stop(); }

    /**
     * With no lines no messages file is written, which the retry tests use to make every check
     * fail.
     */
    private void serve(String... lines) throws Exception {
        dir = tmp.newFolder();
        if (lines.length > 0) Files.write(new File(dir, "messages").toPath(), Arrays.asList(lines));
        server = GameServer.start(dir);
    }

    private MessageService run(Intent intent) throws Exception {
        // create() only builds the service; onStartCommand is called by hand so the given intent's
        // extras decide the run.
        MessageService service = Robolectric.buildService(MessageService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        // The check runs on its own thread; joining it for up to 20 s makes its results visible
        // before asserting. When no thread was started, as when a recent check is skipped, this
        // returns at once.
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
        // Only messages newer than 900 count: 7 at 2000 and 3 at 1000 are new, 1 at 500 is not.
        PushNotificationManager.getInstance().setLastMessageTime(900);
        PushNotificationManager.startForceEx(app, true);
        // startForceEx started the service through the application, so its intent is taken from
        // the shadow and run here.
        MessageService service = run(shadowOf(app).getNextStartedService());

        // The first command run is that of message 7, the newest, whose OpenURL starts an activity
        // on its URL.
        assertEquals("http://example.com/a", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(AlarmManager.RTC, alarms.peekNextScheduledAlarm().type);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // After the restart the last-message time is the newest stored time, 2000, and the store
        // lists the two new messages newest first.
        restart();
        assertEquals(2000, PushNotificationManager.getInstance().getLastMessageTime());
        assertEquals(Arrays.asList(7, 3), ids(MessagesStore.getInstance().getAllMessages()));
        PushNotificationManager.stopEx(app);
        assertEquals(MessageService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test public void failedChecksCountRetriesDownAndSaveTheCheckTime() throws Exception {
        serve();
        PushNotificationManager manager = PushNotificationManager.getInstance();
        // With no messages file each forced check fails: the remaining count goes 3, 2, 1, 0, and
        // the fifth failure sets it back to 3.
        for (int count : new int[] {3, 2, 1, 0, 3}) {
            run(forced());
            assertEquals(count, manager.getRemainderRetryCount());
        }
        // Failing checks still record the time of the check.
        assertTrue(System.currentTimeMillis() - manager.getCheckMessageTime() < 60000);
        // An empty list makes the next check succeed, after which no retries remain.
        Files.write(new File(dir, "messages").toPath(), Arrays.asList("[]"));
        run(forced());
        assertEquals(0, manager.getRemainderRetryCount());
    }

    @Test public void normalStartSkipsARecentCheckButNotTheAlarmOneAndDisabledPushCancels() throws Exception {
        // Marks a check as just done, so a plain start finds it recent: no check, no alarm, and
        // the service stops itself.
        PushNotificationManager.getInstance().updateCheckMessageTime();
        MessageService service = run(new Intent(app, MessageService.class));
        assertNull(alarms.peekNextScheduledAlarm());
        assertTrue(shadowOf(service).isStoppedBySelf());
        serve();
        // A start from the alarm checks despite the recent time and schedules the next alarm.
        Intent alarm = new Intent(app, MessageService.class).putExtra(MessageService.EXTRA_SOURCE, MessageService.SOURCE_ALARM);
        run(alarm);
        assertNotNull(alarms.peekNextScheduledAlarm());
        assertEquals(3, PushNotificationManager.getInstance().getRemainderRetryCount());
        // With the push_notification_enable preference false, an alarm start stops the service,
        // cancels the alarm and leaves the retry count as it was.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("push_notification_enable", false).commit();
        assertTrue(shadowOf(run(alarm)).isStoppedBySelf());
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(3, PushNotificationManager.getInstance().getRemainderRetryCount());
    }

    @Test public void connectivityChangeForcesACheckOnlyWhenOnlineWithRetriesLeft() {
        // Three rounds: no retries left while online, retries left while online, and retries left
        // with no active network. Every round starts the service; only the middle round sets the
        // force extra.
        boolean[] forced = new boolean[3];
        for (int i = 0; i < 3; i++) {
            PushNotificationManager.getInstance().setRemainderRetryCount(i == 0 ? 0 : 2);
            if (i == 2) shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The broadcast is delivered through the main looper, so it must be idled before the
            // started service can be read.
            shadowOf(Looper.getMainLooper()).idle();
            forced[i] = shadowOf(app).getNextStartedService().getBooleanExtra(MessageService.EXTRA_FORCE, false);
        }
        assertArrayEquals(new boolean[] {false, true, false}, forced);
    }

    @Test public void alarmsComeHalfAnHourOnRepeatAndCancel() {
        AlarmController controller = new AlarmController(app, PendingIntent.getService(app, 0, forced(), 0));
        // The trigger time must fall between half an hour after a time taken before the call and
        // half an hour after one taken after it.
        long before = System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_HOUR;
        controller.setupNextAlarm();
        long at = alarms.getNextScheduledAlarm().triggerAtTime;
        assertTrue(at >= before && at <= System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_HOUR);
        controller.setupRepeatingAlarm();
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, alarms.peekNextScheduledAlarm().interval);
        controller.cancelAlarm();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    private static Message message(int id, long time, String category) {
        return Message.parse(msg(id, time, category, "Launch", "{}"));
    }

    private static Message product(int id, String category) {
        // Drops the leading brace of msg's output, so "product":true becomes the first key of the
        // same object.
        return Message.parse("{\"product\":true," + msg(id, 1, category, "Launch", "{}").substring(1));
    }

    /**
     * Runs the command of a throwaway message with id 1 and returns the activity it started, or
     * null when it started none.
     */
    private Intent run(String action, String value) {
        Message.parse(msg(1, 1, "c", action, value)).executeCommand(app);
        return shadowOf(app).getNextStartedActivity();
    }

    private DialogActivity open(Intent intent) {
        // setup() runs the activity's lifecycle, and idling the main looper lets posted work, such
        // as showing the dialog or finishing, run.
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test public void popupShowsADialogWhoseButtonsRunTheirCommands() {
        MessagesStore.getInstance().putMessage(message(1, 1, "c"));
        // Four buttons: the first becomes the positive button with its OpenURL command, and the
        // third entry's text lands on the negative button.
        Intent intent = run("Popup", "{\"title\":\"T\",\"description\":\"D\",\"buttons\":[{\"text\":\"Go\","
                + "\"action\":\"OpenURL\",\"value\":{\"url\":\"http://x/\"}},{\"text\":\"N\"},{\"text\":\"C\"},{\"text\":\"X\"}]}");
        DialogActivity activity = open(intent);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("T", shadowOf(dialog).getTitle().toString());
        assertEquals("D", shadowOf(dialog).getMessage().toString());
        assertEquals("C", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Showing the popup has already removed message 1 from the store, before any button is
        // pressed.
        assertFalse(MessagesStore.getInstance().hasMessage(1));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://x/", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test public void urlLaunchNotificationAndUnknownCommands() {
        // An empty URL and an unknown action both start no activity, while Launch starts
        // SlotActivity.
        assertNull(run("OpenURL", "{\"url\":\"\"}"));
        assertNull(run("Unknown", "{}"));
        assertEquals("com.cybelix.game.slot.SlotActivity", run("Launch", "{}").getComponent().getClassName());
        MessagesStore.getInstance().putMessage(message(1, 1, "c"));
        // The command posts under NotificationCommand.NOTIFICATION_ID, and clearable false shows
        // up as FLAG_NO_CLEAR.
        run("Notification", "{\"title\":\"T\",\"description\":\"D\",\"clearable\":false,"
                + "\"clickAction\":\"OpenURL\",\"clickValue\":{\"url\":\"http://x/\"}}");
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationCommand.NOTIFICATION_ID);
        assertEquals("T", shadowOf(n).getContentTitle().toString());
        assertEquals("D", shadowOf(n).getContentText().toString());
        assertTrue((n.flags & Notification.FLAG_NO_CLEAR) != 0);
        // The content intent carries the click action for DialogActivity; opening it runs OpenURL
        // and removes message 1.
        Intent click = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("OpenURL", click.getStringExtra(DialogActivity.EXTRA_COMMAND_ACTION));
        open(click);
        assertEquals("http://x/", shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(MessagesStore.getInstance().hasMessage(1));
        assertNotNull(shadowOf(n.deleteIntent).getSavedIntent().getComponent());
    }

    @Test public void malformedOrMissingCommandClosesTheActivityAndKeepsTheMessage() {
        MessagesStore.getInstance().putMessage(message(5, 1, "c"));
        // First only a message id is given, then a value that isn't valid JSON; either way the
        // activity finishes and message 5 stays.
        Intent intent = new Intent(app, DialogActivity.class).putExtra(DialogActivity.EXTRA_MESSAGE_ID, 5);
        assertTrue(open(intent).isFinishing());
        intent.putExtra(DialogActivity.EXTRA_COMMAND_ACTION, "Dialog").putExtra(DialogActivity.EXTRA_COMMAND_VALUE, "{");
        assertTrue(open(intent).isFinishing());
        assertTrue(MessagesStore.getInstance().hasMessage(5));
    }

    @Test public void storeKeepsUniqueSortedMessagesAtMostFiveAGroup() throws Exception {
        MessagesStore store = MessagesStore.getInstance();
        // Id 20 appears twice, and group b gets seven messages with times 1 to 7.
        List<Message> batch = new ArrayList<>(Arrays.asList(message(20, 1, "a"), message(20, 1, "a")));
        for (int i = 1; i <= 7; i++) batch.add(message(i, i, "b"));
        // The duplicate counts once, so eight are added; putting id 7 again adds none.
        assertEquals(8, store.putMessages(batch));
        assertEquals(0, store.putMessages(Arrays.asList(message(7, 7, "b"))));
        // Group a comes first, and group b keeps only its five newest, 7 down to 3, with 1 and 2
        // dropped.
        assertEquals(Arrays.asList(20, 7, 6, 5, 4, 3), ids(store.getAllMessages()));
        List<?> groups = store.getMessageGroups();
        assertEquals("b", ((MessageGroup) groups.get(1)).getName());
        assertEquals(5, ((MessageGroup) groups.get(1)).getCount());

        // After the restart, the read message 7 comes after every unread one and the deleted 4 is
        // gone, leaving four unread.
        store.setMessageRead(7, true);
        store.deleteMessage(4);
        restart();
        store = MessagesStore.getInstance();
        assertEquals(Arrays.asList(20, 6, 5, 3, 7), ids(store.getAllMessages()));
        assertEquals(Arrays.asList(20, 6, 5, 3), ids(store.getUnreadMessages()));
        assertEquals(4, store.getUnreadMessageCount());
        // Clearing is persisted too: a restarted store is empty.
        store.clearMessages();
        restart();
        assertEquals(0, MessagesStore.getInstance().getAllMessages().size());

        // Product groups come first; groups of the same kind go by name.
        MessagesStore.getInstance().putMessages(Arrays.asList(product(31, "c"), message(32, 1, "b"), product(33, "a")));
        List<String> names = new ArrayList<>();
        for (Object group : MessagesStore.getInstance().getMessageGroups()) names.add(((MessageGroup) group).getName());
        assertEquals(Arrays.asList("a", "c", "b"), names);
    }

    @Test public void aReceivingStoreReloadsOnUpdateBroadcast() throws Exception {
        MessagesStore.getInstance();
        MessagesStore.destroyInstance(); // the shared store registered no receiver to release
        java.lang.reflect.Constructor<MessagesStore> c = MessagesStore.class.getDeclaredConstructor(Context.class, boolean.class);
        c.setAccessible(true);
        // Built through the private (Context, boolean) constructor with true; this is the store
        // that reloads on the update broadcast below.
        MessagesStore receiving = c.newInstance(app, true);
        assertEquals(0, receiving.getAllMessages().size());
        // A put through the shared store leaves the receiving store's list unchanged until the
        // update broadcast is delivered and the main looper idled.
        MessagesStore.getInstance().putMessage(message(5, 1, "c"));
        assertEquals(0, receiving.getAllMessages().size());
        app.sendBroadcast(new Intent(MessagesStore.ACTION_UPDATE_MESSAGE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, receiving.getAllMessages().size());
    }
}
