package cn.wo.mail.framework.core.http.model;

import cn.wo.mail.framework.core.net.http.HttpTask;

/**
 * The outcome of one task's HTTP exchange, from which TaskInfo is built.
 */
public class HttpResponseModel {
    private final HttpTask.HttpRawResponse httpResponse;
    private final int resultId;
    private final Object message;
    private final Object fromModel;

    /**
     * @param resultId TaskInfo.PRIORITY_MEDIUM for a reply, PRIORITY_HIGH for an error reply,
     *                 PRIORITY_LOW when no reply came
     * @param message  the parsed reply
     * @param fromModel the object the task sent
     */
    public HttpResponseModel(HttpTask.HttpRawResponse httpResponse, int resultId, Object message, Object fromModel) {
        this.httpResponse = httpResponse;
        this.resultId = resultId;
        this.message = message;
        this.fromModel = fromModel;
    }

    public HttpTask.HttpRawResponse getHttpResponse() {
        return httpResponse;
    }

    public int getResponseCode() {
        return httpResponse.getStatusCode();
    }

    public int getResultId() {
        return resultId;
    }

    public int getTag() {
        return httpResponse.getTaskId();
    }

    public Object getMessage() {
        return message;
    }

    public Object getFromModel() {
        return fromModel;
    }
}
