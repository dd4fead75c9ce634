package cn.wo.mail.framework.core.http.model;

import cn.wo.mail.framework.core.net.http.HttpTask;

/**
 * Steps of an HttpTask, called by its ResponseDispatchRunnable.
 */
public interface RequestCallback {
    void onStart(HttpTask.HttpRawResponse response);

    void onFinish(HttpTask.HttpRawResponse response);

    void onCancel(HttpTask.HttpRawResponse response);

    void onRetry(HttpTask.HttpRawResponse response) throws Exception;
}
