/*
 * Refreshes the stored login result for an account without telling any callback. A 200 reply with
 * a body is saved under the user id that helper reads, plus a fixed domain suffix. The account is
 * removed from AccountAuthManager.refreshingAccounts after a success-path reply of any status and
 * after a failure that carries no status.
 */
package com.jalnovia.mail.core.manager;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Token保存
 */
class TokenSaveHandler extends AsyncHttpResponseHandler {
    final AccountAuthManager owner;
    final MailAccountService helper;
    final String account;

    TokenSaveHandler(AccountAuthManager owner, MailAccountService helper, String account) {
        this.owner = owner;
        this.helper = helper;
        this.account = account;
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        if (statusCode == 200) {
            if (!TextUtils.isEmpty(content)) {
                String entity = helper.getUserIdFromEntity(content);
                owner.saveLoginResult(account, content, entity + "@wo.cn");
            }
        }
        AccountAuthManager.refreshingAccounts.remove(account);
        super.onSuccess(statusCode, content);
    }

    @Override
    public void onFailure(Throwable throwable, String content) {
        AccountAuthManager.refreshingAccounts.remove(account);
        super.onFailure(throwable, content);
    }
}
