package com.jalnovia.mail.ui.mainpage.utils;

class ResultDispatchRunnable implements Runnable {
    final NetworkManager.ResponseCallback callback;
    final Object value;
    final boolean flag;
    final int code;

    ResultDispatchRunnable(NetworkManager manager, NetworkManager.ResponseCallback callback, Object value, boolean flag, int code) {
        this.callback = callback;
        this.value = value;
        this.flag = flag;
        this.code = code;
    }

    @Override
    public void run() {
        if (this.callback != null) {
            this.callback.onSuccess(this.value, this.flag, this.code);
        }
    }
}
