package cn.wo.mail.framework.core;

import cn.wo.mail.framework.core.util.AppLog;

/*
 * Wraps a runnable so that any throwable it raises is logged instead of
 * propagating to the thread running it.
 */
class SafeRunnable implements Runnable {

    private final Runnable task;

    SafeRunnable(final Runnable task) {
        this.task = task;
    }
    /**
     * Runs the SafeRunnable.
     */
    @Override
    public void run() {
        try {
            task.run();
        } catch (final Throwable e) {
            AppLog.error("core", "command", e);
        }
    }
}
