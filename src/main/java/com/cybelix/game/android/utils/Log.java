package com.cybelix.game.android.utils;

import android.content.Context;

/**
 * The game's logging front of android.util.Log. A message with arguments is a String.format
 * format; a Throwable as the last argument is logged with its stack trace. Verbose lines are
 * written in debug mode only, or when the tag is loggable at that level.
 */
public class Log {

    private static boolean sDebug = true;

    public static void init(Context context, boolean debug) {
        sDebug = debug;
    }

    public static void v(String tag, String msg, Object... args) {
        if (sDebug || android.util.Log.isLoggable(tag, android.util.Log.VERBOSE)) {
            android.util.Log.v(tag, format(msg, args), throwable(args));
        }
    }

    public static void d(String tag, String msg, Object... args) {
        android.util.Log.d(tag, format(msg, args), throwable(args));
    }

    public static void i(String tag, String msg, Object... args) {
        android.util.Log.i(tag, format(msg, args), throwable(args));
    }

    public static void w(String tag, String msg, Object... args) {
        android.util.Log.w(tag, format(msg, args), throwable(args));
    }

    public static void e(String tag, String msg, Object... args) {
        android.util.Log.e(tag, format(msg, args), throwable(args));
    }

    public static void e(Throwable e) {
        android.util.Log.e("Log", String.valueOf(e), e);
    }

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? String.valueOf(msg) : String.format(msg, args);
    }

    private static Throwable throwable(Object... args) {
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            return (Throwable) args[args.length - 1];
        }
        return null;
    }
}
