/*
 * Receives an outcome either as data of type V or as an error code and message.
 */
package com.jalnovia.android.wo.mc.util;

public interface MCCallback<V> {
    void onSuccess(V data);

    void onFailed(String errorCode, String errorMsg);
}
