package cn.wo.mail.framework.core.http.model;

import cn.wo.mail.framework.core.net.http.HttpTask;

/**
 * Receives the end of an HTTP exchange: the parsed reply (null when there is none or it does not
 * parse) with the raw response, which tells a reply from a failure.
 */
public interface ErrorCallback {
    void onSuccess(Object data, HttpTask.HttpRawResponse response);
}
