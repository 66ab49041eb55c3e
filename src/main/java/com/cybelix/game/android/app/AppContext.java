package com.cybelix.game.android.app;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for code that has no context of its own.
 */
public class AppContext {

    private static Context sContext;

    public static void init(Application application) {
        sContext = application;
    }

    public static Context getInstance() {
        return sContext;
    }
}
