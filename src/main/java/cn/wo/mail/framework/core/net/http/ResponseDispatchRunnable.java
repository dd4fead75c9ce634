/*
 * Delivers one raw response to its task's callback: cancelled responses go to onCancel, all others
 * go to onStart, and never both.
 */
package cn.wo.mail.framework.core.net.http;

class ResponseDispatchRunnable implements Runnable {
	final HttpTask.HttpRawResponse response;

	ResponseDispatchRunnable(HttpTask.HttpRawResponse response) {
        this.response = response;
	}

	@Override
	public void run() {
		if (response.isCancelled()) {
			response.task.getCallback().onCancel(response);
			return;
		}
		response.task.getCallback().onStart(response);
	}

}
