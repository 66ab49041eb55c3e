/*
 * Stand-in for the outside crash-reporting SDK (com.crash.reporter.CrashReporter), a service that
 * is not rebuilt: start only logs that it was asked to start.
 */
package com.crash.reporter;

import android.content.Context;
import android.util.Log;

public class CrashReporter {

    private static final String TAG = "CrashReporter";

    public static void start(Context context, float delaySeconds) {
        Log.d(TAG, "start for " + context.getPackageName() + " after " + delaySeconds + " s");
    }
}
