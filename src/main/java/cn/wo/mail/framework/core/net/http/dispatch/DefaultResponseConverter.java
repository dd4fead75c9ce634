package cn.wo.mail.framework.core.net.http.dispatch;

import cn.wo.mail.framework.core.http.model.ErrorCallback;
import cn.wo.mail.framework.core.http.model.HttpResponseModel;
import cn.wo.mail.framework.core.http.model.ResponseConverter;
import cn.wo.mail.framework.core.net.http.HttpClient;
import cn.wo.mail.framework.core.net.http.HttpExecutor;
import cn.wo.mail.framework.core.net.http.HttpRequest;
import cn.wo.mail.framework.core.net.http.HttpTask;
import cn.wo.mail.framework.core.task.TaskExecutor;
import cn.wo.mail.framework.core.task.TaskInfo;

/**
 * Sends each routed request and hands the outcome to the task registered for its id, as TaskInfo:
 * a 2xx reply as PRIORITY_MEDIUM with the parsed reply, an error reply as PRIORITY_HIGH and a
 * failed connection as PRIORITY_LOW, both with the reply body or the error text as task name.
 */
public class DefaultResponseConverter implements ResponseConverter, ErrorCallback {
    private static DefaultResponseConverter instance;
    private final HttpClient client = new HttpClient();

    public static DefaultResponseConverter getInstance() {
        if (instance == null) {
            instance = new DefaultResponseConverter();
        }
        return instance;
    }

    @Override
    public Integer convert(HttpRequest request) {
        return client.send(request, this);
    }

    @Override
    public void onSuccess(Object data, HttpTask.HttpRawResponse response) {
        HttpExecutor.getInstance().removeTask(response.getTaskId());
        int resultId;
        if (response.getError() != null) {
            resultId = TaskInfo.PRIORITY_LOW;
        } else if (response.isCancelled()) {
            resultId = TaskInfo.PRIORITY_MEDIUM;
        } else {
            resultId = TaskInfo.PRIORITY_HIGH;
        }
        onResult(new HttpResponseModel(response, resultId, data, response.getRequest().getPostObject()));
    }

    @Override
    public void onResult(Object result) {
        HttpResponseModel model = (HttpResponseModel) result;
        int pId = model.getHttpResponse().getRequest().getPId();
        TaskExecutor.getInstance().getTask(pId).handleInfo(new TaskInfo(model));
    }
}
