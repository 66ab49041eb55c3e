/*
 * Turns incoming broadcasts into starts of the message service through PushNotificationManager. A
 * connectivity change that finds the network up while retries remain calls startForceEx with true.
 * Any other broadcast, or one where those conditions fail, calls startEx.
 */
package com.cybelix.game.android.message;

import static android.net.ConnectivityManager.CONNECTIVITY_ACTION;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cybelix.game.android.utils.Log;
import com.cybelix.game.android.utils.NetworkUtil;

public class MessageTriggerReceiver extends BroadcastReceiver {

    private static final String LOGTAG = "C2DMService";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(LOGTAG, "Receive intent " + intent.getAction());
        Log.d(LOGTAG, "network is connected: " + NetworkUtil.isConnected(context));
        Log.d(LOGTAG, "remainder retry count: " + PushNotificationManager.getInstance().getRemainderRetryCount());
        boolean needRetry = needRetry(context, intent);
        Log.d(LOGTAG, "need retry: " + needRetry);
        if (needRetry) {
            PushNotificationManager.startForceEx(context, true);
        } else {
            PushNotificationManager.startEx(context);
        }
    }
    
    /**
     * All three must hold: the action is CONNECTIVITY_ACTION, the network is connected, and the
     * retry count left by failed fetches is above 0.
     */
    private boolean needRetry(Context context, Intent intent) {
        return CONNECTIVITY_ACTION.equals(intent.getAction()) && NetworkUtil.isConnected(context) && PushNotificationManager.getInstance().getRemainderRetryCount() > 0;
    }
    
}
