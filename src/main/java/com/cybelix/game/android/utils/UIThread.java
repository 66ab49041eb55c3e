/*
 * Lets any thread run work on the main thread through one lazily created Handler.
 */
package com.cybelix.game.android.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main (UI) thread's looper.
 */
public class UIThread {

    private static Handler sHandler;

    public static void init() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static void run(Runnable runnable) {
        // Creates the handler on first use, so callers need not call init first.
        init();
        sHandler.post(runnable);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        init();
        // The delay counts from this call.
        sHandler.postDelayed(runnable, delayMillis);
    }
}
