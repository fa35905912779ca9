package com.obratix.android.task;

import android.os.AsyncTask;

/**
 * Runs the screens' tasks on the shared thread pool.
 */
public class TaskRunner {

    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
