/*
 * Wraps a command so that it runs at the lowest Android thread priority and any Throwable it
 * raises is logged rather than reaching the pool worker.
 */
package cn.wo.mail.framework.core.net.http;

import cn.wo.mail.framework.core.util.AppLog;

class PriorityRunnable implements Runnable {
	final HttpExecutor owner;
	private final Runnable task;
	PriorityRunnable(HttpExecutor owner, Runnable task) {
        this.owner = owner;
		this.task = task;
	}

	@Override
	public void run() {
		try {
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
			task.run();
		} catch (Throwable e) {
			AppLog.log("coreHttpTask","command",e);
		}
	}

}
