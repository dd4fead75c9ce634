/*
 * Adapts raw HTTP responses to an ErrorCallback. It removes the finished task from HttpExecutor
 * and, when a response class is given, parses the JSON body into that class.
 */
package cn.wo.mail.framework.core.net.http;

import cn.wo.mail.framework.core.http.model.ErrorCallback;
import cn.wo.mail.framework.core.http.model.RequestCallback;
import cn.wo.mail.framework.core.util.JsonUtils;

class ResponseCallback implements RequestCallback {
	final HttpClient client;
	private final ErrorCallback errorCallback;
    private final int responseType;
    private final Class responseClass;

	ResponseCallback(HttpClient client, ErrorCallback errorCallback, int responseType, Class responseClass) {
        this.client = client;
		this.errorCallback = errorCallback;
        this.responseType = responseType;
        this.responseClass = responseClass;
	}

	@Override
	public void onStart(HttpTask.HttpRawResponse response) {
		// Reports with no data; ResponseDispatchRunnable calls this method when the response is
		// not cancelled.
		errorCallback.onSuccess(null, response);
	}

	@Override
	public void onFinish(HttpTask.HttpRawResponse response) {
	}

	@Override
	public void onCancel(HttpTask.HttpRawResponse response) {
		HttpExecutor.getInstance().removeTask(response.getTaskId());
		// Example: responseType 1 with raw data delivers that data unparsed. responseType 2 with a
		// class and a body parses body.toString() as JSON into that class. A null body, a null
		// class or a parse failure delivers null.
		if (response.getBody() == null || responseType == 1 || responseClass == null) {
            if (responseType == 1 && response.getData() != null){
                errorCallback.onSuccess(response.getData(), response);
            }else{
                errorCallback.onSuccess(null, response);
            }
        }else {
			Object data = null;
			try {
				data = JsonUtils.fromJson(response.getBody().toString(), responseClass);
			} catch (Exception e) {
				e.printStackTrace();
			}
			errorCallback.onSuccess(data, response);
		}
	}

	@Override
	public void onRetry(HttpTask.HttpRawResponse response) throws Exception {
	}

}
