/*
 * Service that polls a web service for new messages. When push notifications are enabled, each
 * start spawns one CheckingMessageThread that checks the gate, schedules the next alarm, fetches
 * messages newer than the stored last message time, stores them and stops the service. When they
 * are disabled, a start cancels the alarm and stops the service. PushNotificationManager holds the
 * shared state: last message time, last check time, and a remaining retry count that
 * MessageTriggerReceiver reads.
 */
package com.cybelix.game.android.message;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cybelix.game.android.app.AppConfig;
import com.cybelix.game.android.message.model.Message;
import com.cybelix.game.android.message.service.WebServiceClient;
import com.cybelix.game.android.utils.Log;

import java.util.List;

public class MessageService extends Service {

    private static final String TAG = "MessageService";

    public static final String EXTRA_SOURCE = "source";
    public static final String SOURCE_ALARM= "source_alarm";
    
    public static final String EXTRA_FORCE = "force";

    public static final String EXTRA_DELAY = "delay";
    public static final long DEFAULT_DELAY = 30 * 1000;

    private WebServiceClient mWebServiceClient;
    private PushNotificationManager mPushNotificationManager;
    
    private AlarmController mAlarmController;
    
    /**
     * Non-null while a check thread runs; a start arriving meanwhile starts no new check, and run
     * clears the field when done.
     */
    Thread mCheckingMessageThread = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        mPushNotificationManager = PushNotificationManager.getInstance();
        mWebServiceClient = WebServiceClient.getInstance();
        // The alarm's PendingIntent targets this service, so each alarm arrives as another
        // onStartCommand.
        mAlarmController = new AlarmController(this, getServicePendingIntent());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand with flags %d", flags);
        if (intent != null) {
            if (AppConfig.getInstance().isPushNotificationEnabled()) {
                boolean force = intent.getBooleanExtra(EXTRA_FORCE, false);
                String source = intent.getStringExtra(EXTRA_SOURCE);
                Log.d(TAG, "source: " + source);
                // Starts from the alarm, or with EXTRA_FORCE, skip the shouldCheckMessage() gate.
                checkMessageAsync(SOURCE_ALARM.equals(source) || force);
            } else {
                mAlarmController.cancelAlarm();
                stop();
            }
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it until
        // another start arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private PendingIntent getServicePendingIntent() {
        Intent intent = new Intent(this, MessageService.class);
        // The SOURCE_ALARM extra is what lets alarm starts bypass shouldCheckMessage. Request code
        // 0 and no flags give matching PendingIntents across service instances, which lets
        // cancelAlarm find the scheduled one.
        intent.putExtra(EXTRA_SOURCE, SOURCE_ALARM);
        return PendingIntent.getService(this, 0, intent, 0);
    }

    final void checkMessage(boolean force) {
        if (force || mPushNotificationManager.shouldCheckMessage()) {
            // The next alarm is scheduled before fetching, so polling continues even when
            // retrieveMessages fails.
            mAlarmController.setupNextAlarm();
            retrieveMessages();
        }
        // The service stops after every check, whether or not the gate let it run.
        stop();
    }

    private void checkMessageAsync(boolean force) {
        if (mCheckingMessageThread == null) {
            mCheckingMessageThread = new CheckingMessageThread(force);
            mCheckingMessageThread.start();
        }
    }

    private void stop() {
        stopSelf();
    }

    private void retrieveMessages() {
        try {
            Log.d(TAG, "Start checking message...");
            List<Message> messages = mWebServiceClient.getMessages(mPushNotificationManager.getLastMessageTime());
            if (messages != null && messages.size() > 0) {
                Log.d(TAG, "Receive message " + messages);
                handleMessages(messages);
            } else {
                Log.d(TAG, "Checking message returned null");
            }
            // A successful fetch, even one returning no messages, clears the retry count.
            mPushNotificationManager.setRemainderRetryCount(0);
        } catch (Exception e) {
            Log.d(TAG, "Retrieve message error", e);
            int remainderRetryCount = mPushNotificationManager.getRemainderRetryCount();
            // Over successive failures the count goes MAX_RETRY_COUNT, MAX_RETRY_COUNT - 1, and so
            // on down to 0, and the next failure sets it back to MAX_RETRY_COUNT.
            if (remainderRetryCount > 0) {
                mPushNotificationManager.setRemainderRetryCount(remainderRetryCount - 1);
            } else {
                mPushNotificationManager.setRemainderRetryCount(PushNotificationManager.MAX_RETRY_COUNT);
            }
        } finally {
            // The check time is recorded on success and failure alike.
            mPushNotificationManager.updateCheckMessageTime();
        }
    }

    private void handleMessages(List<Message> messages) {
        long maxMessageTime = Message.getMaxMessageTime(messages);
        // The newest message time becomes the value sent with the next request; a result of 0
        // leaves the stored value unchanged.
        if (maxMessageTime > 0) {
            mPushNotificationManager.setLastMessageTime(maxMessageTime);
        }

        MessagesStore messagesStore = MessagesStore.getInstance();
        int newMessageCount = messagesStore.putMessages(messages);
        // A command runs only if at least one message was new. It is always the first message in
        // the received list, which may itself be one already stored.
        if (newMessageCount > 0) {
            // only perform action for the first message
            messages.get(0).executeCommand(getBaseContext());
        }
    }

    class CheckingMessageThread extends Thread {
        private final boolean mForce;
        public CheckingMessageThread(boolean force) {
            super();
            mForce = force;
        }
        @Override
        public void run() {
            // Clearing the field after checkMessage lets the next start spawn a new thread.
            checkMessage(mForce);
            mCheckingMessageThread = null;
        }
    }

}
