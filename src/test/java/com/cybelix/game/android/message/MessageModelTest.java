package com.cybelix.game.android.message;

import static com.cybelix.game.android.message.MessageServiceTest.ids;
import static com.cybelix.game.android.message.MessageServiceTest.msg;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cybelix.game.android.message.model.Message;
import com.cybelix.game.android.message.model.MessageGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageModelTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before public void setUp() throws Exception { MessageServiceTest.restart(); }

    private static Message message(int id, long time, String category) {
        return Message.parse(msg(id, time, category, "Launch", "{}"));
    }

    private Intent run(String action, String value) {
        Message.parse(msg(1, 1, "c", action, value)).executeCommand(app);
        return shadowOf(app).getNextStartedActivity();
    }

    private DialogActivity open(Intent intent) {
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test public void popupShowsADialogWhoseButtonsRunTheirCommands() {
        MessagesStore.getInstance().putMessage(message(5, 1, "c"));
        Intent intent = run("Popup", "{\"title\":\"T\",\"description\":\"D\",\"buttons\":[{\"text\":\"Go\","
                + "\"action\":\"OpenURL\",\"value\":{\"url\":\"http://x/\"}},{\"text\":\"N\"},{\"text\":\"C\"},{\"text\":\"X\"}]}");
        DialogActivity activity = open(intent.putExtra(DialogActivity.EXTRA_MESSAGE_ID, 5));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("T", shadowOf(dialog).getTitle().toString());
        assertEquals("D", shadowOf(dialog).getMessage().toString());
        assertEquals("C", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertFalse(MessagesStore.getInstance().hasMessage(5));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://x/", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test public void urlLaunchNotificationAndUnknownCommands() {
        assertNull(run("OpenURL", "{\"url\":\"\"}"));
        assertNull(run("Unknown", "{}"));
        assertEquals("com.cybelix.game.slot.SlotActivity", run("Launch", "{}").getComponent().getClassName());
        run("Notification", "{\"title\":\"T\",\"description\":\"D\",\"clearable\":false,"
                + "\"clickAction\":\"OpenURL\",\"clickValue\":{\"url\":\"http://x/\"}}");
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(428278805);
        assertEquals("T", shadowOf(n).getContentTitle().toString());
        assertEquals("D", shadowOf(n).getContentText().toString());
        assertTrue((n.flags & Notification.FLAG_NO_CLEAR) != 0);
        Intent click = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("OpenURL", click.getStringExtra(DialogActivity.EXTEA_COMMAND_ACTION));
        open(click);
        assertEquals("http://x/", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(DialogActivity.class.getName(), shadowOf(n.deleteIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test public void malformedOrMissingCommandClosesTheActivityAndKeepsTheMessage() {
        MessagesStore.getInstance().putMessage(message(5, 1, "c"));
        Intent intent = new Intent(app, DialogActivity.class).putExtra(DialogActivity.EXTRA_MESSAGE_ID, 5);
        assertTrue(open(intent).isFinishing());
        intent.putExtra(DialogActivity.EXTEA_COMMAND_ACTION, "Dialog").putExtra(DialogActivity.EXTEA_COMMAND_VALUE, "{");
        assertTrue(open(intent).isFinishing());
        assertTrue(MessagesStore.getInstance().hasMessage(5));
    }

    @Test public void storeKeepsUniqueSortedMessagesAtMostFiveAGroup() throws Exception {
        MessagesStore store = MessagesStore.getInstance();
        List<Message> batch = new ArrayList<>(Arrays.asList(message(20, 1, "a"), message(20, 1, "a")));
        for (int i = 1; i <= 7; i++) batch.add(message(i, i, "b"));
        assertEquals(8, store.putMessages(batch));
        assertEquals(0, store.putMessages(Arrays.asList(message(7, 7, "b"))));
        assertEquals(Arrays.asList(20, 7, 6, 5, 4, 3), ids(store.getAllMessages()));
        List<?> groups = store.getMessageGroups();
        assertEquals("b", ((MessageGroup) groups.get(1)).getName());
        assertEquals(5, ((MessageGroup) groups.get(1)).getCount());

        store.setMessageRead(7, true);
        store.deleteMessage(4);
        MessageServiceTest.restart();
        store = MessagesStore.getInstance();
        assertEquals(Arrays.asList(20, 6, 5, 3, 7), ids(store.getAllMessages()));
        assertEquals(Arrays.asList(20, 6, 5, 3), ids(store.getUnreadMessages()));
        assertEquals(4, store.getUnreadMessageCount());
        store.clearMessages();
        MessageServiceTest.restart();
        assertEquals(0, MessagesStore.getInstance().getAllMessages().size());
    }

    @Test public void aReceivingStoreReloadsOnUpdateBroadcast() throws Exception {
        java.lang.reflect.Constructor<MessagesStore> make =
                MessagesStore.class.getDeclaredConstructor(Context.class, boolean.class);
        make.setAccessible(true);
        MessagesStore receiving = make.newInstance(app, true);
        assertEquals(0, receiving.getAllMessages().size());
        MessagesStore.getInstance().putMessage(message(5, 1, "c"));
        assertEquals(0, receiving.getAllMessages().size());
        app.sendBroadcast(new Intent(MessagesStore.ACTION_UPDATE_MESSAGE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, receiving.getAllMessages().size());
    }
}
