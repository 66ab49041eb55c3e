package com.cybelix.game.android.utils;

/**
 * The game's name for android.os.AsyncTask.
 */
public abstract class AsyncTask<Params, Progress, Result> extends
        android.os.AsyncTask<Params, Progress, Result> {
}
