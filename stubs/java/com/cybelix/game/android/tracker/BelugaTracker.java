/*
 * Stand-in for the game's Beluga analytics tracker (com.cybelix.game.android.tracker.BelugaTracker):
 * its tracking service is not rebuilt, so each event is only logged.
 */
package com.cybelix.game.android.tracker;

import android.content.Context;
import android.util.Log;

public class BelugaTracker {

    private static final String TAG = "BelugaTracker";

    private static void log(String event, Context context) {
        Log.d(TAG, event + " " + context.getClass().getSimpleName());
    }

    public static void initBeluga(Context context) {
        log("init", context);
    }

    public static void onCreat(Context context) {
        log("create", context);
    }

    public static void trackUpdate(Context context) {
        log("update", context);
    }

    public static void onPause(Context context) {
        log("pause", context);
    }

    public static void onResume(Context context) {
        log("resume", context);
    }
}
