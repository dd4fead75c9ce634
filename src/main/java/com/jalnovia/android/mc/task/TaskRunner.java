/*
 * Holds one shared instance of each executor, plus the run-and-notify routine that the synchronous
 * and thread-pool executors use to report outcomes.
 */
package com.jalnovia.android.mc.task;

import java.util.concurrent.Callable;

public class TaskRunner {

    private static TaskExecutor asyncExecutor = new AsyncExecutor();
    private static TaskExecutor threadPoolExecutor = new ThreadPoolTaskExecutor();
    private static TaskExecutor syncExecutor = new SyncTaskExecutor();

    public static TaskExecutor getAsyncExecutor() {
        return asyncExecutor;
    }

    public static TaskExecutor getSyncExecutor() {
        return syncExecutor;
    }

    /**
     * Only Exception is caught, unlike the AsyncTask path, so an Error from the callable
     * propagates with no callback. onComplete runs after onError or after onSuccess.
     */
    static <T> void runAndNotify(TaskExecutor.Callback<T> callback, Callable<T> callable) {
        T result;
        try {
            result = callable.call();
        } catch (Exception e) {
            callback.onError(e);
            callback.onComplete();
            return;
        }
        callback.onSuccess(result);
        callback.onComplete();
    }
}
