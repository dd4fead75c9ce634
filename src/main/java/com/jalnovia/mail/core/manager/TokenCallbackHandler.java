/*
 * Handles a token request's HTTP reply for one account and reports the outcome through
 * AuthCallback when notify is set. A 200 with a non-empty body gets a user id from helper, saves
 * the login result under that id plus a fixed domain suffix and reports TOKEN_S. A 400 reports
 * TOKEN_F, on either the success path or the failure path that carries a status. A failure with no
 * status reports NO_NET. Unlike the login handler, it renames nothing and keeps no in-progress
 * set.
 */
package com.jalnovia.mail.core.manager;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Token回调
 */
class TokenCallbackHandler extends AsyncHttpResponseHandler {
    final AccountAuthManager owner;
    final MailAccountService helper;
    final AccountAuthManager.AuthCallback callback;
    final String account;
    final boolean notify;

    TokenCallbackHandler(AccountAuthManager owner, MailAccountService helper, String account,
            boolean notify, AccountAuthManager.AuthCallback callback) {
        this.owner = owner;
        this.helper = helper;
        this.account = account;
        this.notify = notify;
        this.callback = callback;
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
    public void onSuccess(int statusCode, String content) {
        // Statuses other than 200 and 400, and a 200 with an empty body, save and report nothing
        // before the superclass runs.
        if (statusCode == 200) {
            if (!TextUtils.isEmpty(content)) {
                String entity = helper.getUserIdFromEntity(content);
                owner.saveLoginResult(account, content, entity + "@wo.cn");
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

    @Override
    public void onFailure(Throwable throwable, String content) {
        if (notify) {
            callback.getAouthIsSuccess(AccountAuthManager.AuthResult.NO_NET);
        }
        super.onFailure(throwable, content);
    }
}
