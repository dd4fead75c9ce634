/*
 * Handles the login HTTP reply for one account. On a 200 with a body, it derives a user id and
 * builds an address from that id plus a fixed domain suffix. It then marks that address
 * compatible, saves the login result, renames the stored account and, for an alias account, stores
 * the id-to-account mapping. A 400 reports TOKEN_F. A failure with no status clears the account's
 * compatible flag and reports NO_NET. The two reports are made only when notify is set.
 */
package com.jalnovia.mail.core.manager;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 登录回调
 */
class LoginResponseHandler extends AsyncHttpResponseHandler {
    final AccountAuthManager owner;
    final AccountAuthManager.AuthCallback callback;
    final String account;
    final boolean notify;

    LoginResponseHandler(AccountAuthManager owner, String account, boolean notify,
            AccountAuthManager.AuthCallback callback) {
        this.owner = owner;
        this.account = account;
        this.notify = notify;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        if (statusCode == 200) {
            if (!TextUtils.isEmpty(content)) {
                String entity = MailAccountService.getInstance().getUserIdFromEntity(content);
                // The compatible flag and the saved result are keyed by the derived address, while
                // renameMail and the alias check still use the original account string.
                owner.setCompatibleFlag(entity + "@wo.cn", true);
                owner.saveLoginResult(account, content, entity + "@wo.cn");
                MailAccountService.getInstance().renameMail(account, entity + "@wo.cn");
                if (MailAccountService.getInstance().isAliasMail(account)) {
                    MailAccountService.getInstance().saveMailPhoneMapping(entity, account);
                }
                if (notify) {
                    callback.getAouthIsSuccess(AccountAuthManager.AuthResult.TOKEN_S);
                }
            }
        } else if (statusCode == 400) {
            if (notify) {
                callback.getAouthIsSuccess(AccountAuthManager.AuthResult.TOKEN_F);
            }
        }
        // Removal from loginAccounts happens for every status that reaches here, including a 200
        // with an empty body that reports nothing.
        AccountAuthManager.loginAccounts.remove(account);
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
        owner.setCompatibleFlag(account, false);
        if (notify) {
            callback.getAouthIsSuccess(AccountAuthManager.AuthResult.NO_NET);
        }
        AccountAuthManager.loginAccounts.remove(account);
    }
}
