/*
 * Runs the callable on the calling thread, and the callback fires before execute2 returns.
 */
package com.jalnovia.android.mc.task;

import java.util.concurrent.Callable;

class SyncTaskExecutor implements TaskExecutor {
    @Override
    public <T> void execute2(Callable<T> callable, Callback<T> callback) {
        TaskRunner.runAndNotify(callback, callable);
    }
}
