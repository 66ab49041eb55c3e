/*
 * Stand-in for TalkingData's game analytics SDK (com.tendcloud.tenddata.TalkingDataGA), an outside
 * service that is not rebuilt: it only logs the calls the game makes.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.util.Log;

public class TalkingDataGA {

    private static final String TAG = "TalkingDataGA";

    public static int sPlatformType;
    public static boolean DEBUG;

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity.getClass().getSimpleName());
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity.getClass().getSimpleName());
    }
}
