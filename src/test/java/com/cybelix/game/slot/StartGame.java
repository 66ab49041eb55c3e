package com.cybelix.game.slot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import standin.GameServer;

/**
 * Starts the game with Robolectric as its Android host, and the stand-in game server answering from
 * stubs/server: builds the launcher activity, lets the main looper run past the update check (1.5 s) and the
 * delayed push start (30 s), then prints what the screen shows and what the app sent out. Its name matches
 * none of surefire's test patterns, so `mvn test` skips it; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        GameServer server = GameServer.start(new File("stubs/server"));
        try {
            ActivityController<SlotActivity> controller = Robolectric.buildActivity(SlotActivity.class).setup();
            SlotActivity activity = controller.get();
            for (int second = 0; second < 32; second++) {
                shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
                Thread.sleep(100);
            }
            // The host starts the services that the game asked for, and lets them work.
            for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                System.out.println("starting service: " + service);
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            }
            for (int second = 0; second < 3; second++) {
                shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
                Thread.sleep(500);
            }
            controller.pause().resume();
            show(activity);
        } finally {
            server.stop();
        }
    }

    private static void show(Activity activity) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        System.out.println("==== The screen");
        System.out.println("title: " + activity.getTitle());
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("content view: " + content);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("dialog: " + dialog + (dialog.isShowing() ? " (showing)" : ""));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("==== What the app sent out");
        for (Intent intent : shadowApp.getBroadcastIntents()) {
            System.out.println("broadcast: " + intent + " " + intent.getExtras());
        }
        for (Intent intent; (intent = shadowApp.getNextStartedService()) != null; ) {
            System.out.println("started service: " + intent);
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("notification: " + shadowOf(notification).getContentTitle() + " / "
                    + shadowOf(notification).getContentText());
        }
        for (Intent intent; (intent = shadowApp.getNextStartedActivity()) != null; ) {
            System.out.println("started activity: " + intent);
        }
    }
}
