/*
 * Receives a request's result string and error; AsyncRequest calls it on both success and failure.
 */
package com.jalnovia.android.util;

public interface ErrorCallback {
    public void onError(String result, Throwable error);
}
