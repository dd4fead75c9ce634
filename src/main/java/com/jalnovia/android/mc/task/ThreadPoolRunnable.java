/*
 * Wraps a callable and its callback so a thread pool can run them; run hands both to
 * TaskRunner.runAndNotify, so the callbacks fire on the pool thread.
 */
package com.jalnovia.android.mc.task;

import java.util.concurrent.Callable;

class ThreadPoolRunnable implements Runnable {
    final ThreadPoolTaskExecutor owner;
    private final TaskExecutor.Callback callback;
    private final Callable callable;

    ThreadPoolRunnable(ThreadPoolTaskExecutor owner, TaskExecutor.Callback callback, Callable callable) {
        this.owner = owner;
        this.callback = callback;
        this.callable = callable;
    }

    /**
     * 在线程池中运行任务，将执行结果回调给监听器
     */
    @Override
    public void run() {
        TaskRunner.runAndNotify(callback, callable);
    }
}
