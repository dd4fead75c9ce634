/*
 * Turns the reply to an auth HTTP request into an AuthResult for the AuthCallback, and reports
 * nothing when notify is false. A 200 reply with a non-empty body yields TOKEN_S. A 400 reply
 * yields TOKEN_F, whether it arrives on the success path or on the failure path that carries a
 * status. A failure with no status yields NO_NET. Each override then passes on to the superclass,
 * so the library's own handling still runs.
 */
package com.jalnovia.mail.core.manager;

import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Auth回调
 */
class AuthResponseHandler extends AsyncHttpResponseHandler {
    final AccountAuthManager owner;
    final AccountAuthManager.AuthCallback callback;
    final boolean notify;

    AuthResponseHandler(AccountAuthManager owner, boolean notify, AccountAuthManager.AuthCallback callback) {
        this.owner = owner;
        this.notify = notify;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        Log.i("auth", "statusCode:" + statusCode+ "*********auth*********");
        Log.i("auth", "content length:" + (content == null ? 0 : content.length()) + "*********auth*********");

        // A 200 with a null or empty body reports nothing, and so does any status other than 200
        // or 400.
        if (statusCode == 200) {
            if (!TextUtils.isEmpty(content)) {
                if (notify) {
                    callback.getAouthIsSuccess(AccountAuthManager.AuthResult.TOKEN_S);
                }
            }
        } else if (statusCode == 400) {
            if (notify) {
                callback.getAouthIsSuccess(AccountAuthManager.AuthResult.TOKEN_F);
            }
        }
        super.onSuccess(statusCode, content);
    }

    /**
     * The HTTP client hands a 400 reply to the failure path; the refusal is answered as onSuccess
     * answers it.
     */
    @Override
    public void onFailure(int statusCode, Throwable throwable, String content) {
        if (statusCode == 400) {
            onSuccess(statusCode, content);
        } else {
            super.onFailure(statusCode, throwable, content);
        }
    }

    @Override
    public void onFailure(Throwable throwable, String content) {
        if (notify) {
            callback.getAouthIsSuccess(AccountAuthManager.AuthResult.NO_NET);
        }
        super.onFailure(throwable, content);
    }
}
