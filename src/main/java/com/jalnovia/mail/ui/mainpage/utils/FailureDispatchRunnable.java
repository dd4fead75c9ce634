package com.jalnovia.mail.ui.mainpage.utils;

import okhttp3.Request;

/**
 * Hands a failed request and its cause to the callback on the main looper.
 */
class FailureDispatchRunnable implements Runnable {
    final NetworkManager.ResponseCallback callback;
    final Request request;
    final Exception exception;

    FailureDispatchRunnable(NetworkManager manager, NetworkManager.ResponseCallback callback, Request request,
            Exception exception) {
        this.callback = callback;
        this.request = request;
        this.exception = exception;
    }

    @Override
    public void run() {
        if (this.callback != null) {
            this.callback.onFailure(this.request, this.exception);
        }
    }
}
