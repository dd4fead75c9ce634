/*
 * Queues each callable on a single-thread pool, so tasks run one at a time in submission order.
 * Callbacks are invoked on that pool thread.
 */
package com.jalnovia.android.mc.task;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class ThreadPoolTaskExecutor implements TaskExecutor {
    /**
     * With one thread, a long-running task delays every task queued after it.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    @Override
    public <T> void execute2(Callable<T> callable, Callback<T> callback) {
        Runnable runnable = new ThreadPoolRunnable(this, callback, callable);
        executor.execute(runnable);
    }

}
