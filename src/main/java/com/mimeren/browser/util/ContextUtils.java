package com.mimeren.browser.util;

import android.content.Context;

import com.cybelix.game.android.utils.NetworkUtil;

public class ContextUtils {

    /** Whether the active network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isConnected(context);
    }
}
