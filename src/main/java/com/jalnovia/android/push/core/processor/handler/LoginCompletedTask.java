/*
 * Runnable that passes a login result code and the stored client id to the caller's callback on
 * the TaskExecutor.
 */
package com.jalnovia.android.push.core.processor.handler;

import android.content.Context;

import com.jalnovia.android.push.PushCallback;
import com.jalnovia.android.push.core.AppPreferences;

class LoginCompletedTask implements Runnable {
    final PushCallback callback;
    final Context context;
    final int code;
    final AppPreferences preferences;
    final AppLoginHandler handler;

    LoginCompletedTask(AppLoginHandler appLoginHandler, PushCallback userCallback, Context context, int code, AppPreferences preferences) {
        this.handler = appLoginHandler;
        this.callback = userCallback;
        this.context = context;
        this.code = code;
        this.preferences = preferences;
    }

    @Override
    public void run() {
        // The client id is read when the task runs, not when it was queued, so it shows any change
        // made in between, such as a reset after code 1000.
        callback.onLoginCompleted(this.context, this.code, this.preferences.getClientId());
    }
}
