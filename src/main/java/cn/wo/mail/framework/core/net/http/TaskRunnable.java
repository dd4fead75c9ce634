/*
 * Adapts HttpTask.execute to Runnable so that HttpExecutor.execute can run it.
 */
package cn.wo.mail.framework.core.net.http;

//运行HttpTask的Runnable
class TaskRunnable implements Runnable {
	final HttpTask task;
	TaskRunnable(HttpTask task) {
        this.task = task;
	}

	@Override
	public void run() {
		task.execute();
	}

}
