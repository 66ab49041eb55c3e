package com.cybelix.game.android.utils;

public class AsyncTaskUtils {

    /**
     * Runs the task on the shared thread pool, so it does not wait behind other serial tasks.
     */
    @SafeVarargs
    public static <Params, Progress, Result> void executeAsyncTask(
            android.os.AsyncTask<Params, Progress, Result> task, Params... params) {
        task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
