package cn.wo.mail.framework.core.net.http;

import cn.wo.mail.framework.core.http.model.ErrorCallback;

/**
 * Sends HttpRequests as HttpTasks on HttpExecutor's pool; each reply is parsed into the request's
 * target class and passed to the given callback.
 */
public class HttpClient {
	private static final int RESPONSE_JSON = 0;

	/**
	 * Returns the task's handle in HttpExecutor.
	 */
	public int send(HttpRequest request, ErrorCallback callback) {
		HttpExecutor executor = HttpExecutor.getInstance();
		int id = executor.nextId();
		HttpTask task = new HttpTask(id, request,
				new ResponseCallback(this, callback, RESPONSE_JSON, request.getClassOfT()));
		executor.addTask(id, task);
		executor.execute(new TaskRunnable(task));
		return id;
	}
}
