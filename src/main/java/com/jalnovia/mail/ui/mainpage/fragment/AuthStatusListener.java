/*
 * Reacts to the result of an account authentication refresh for the pocket fragment. No network
 * shows the no-network dialog. A token failure shows a login-required message and opens the login
 * page for the owner's currentEmail using its context. Every other result is ignored.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.DialogUtils;

/**
 * 认证结果回调
 */
class AuthStatusListener implements AccountAuthManager.AuthCallback {

    final MainPagePocketFragment owner;

    AuthStatusListener(MainPagePocketFragment owner) {
        this.owner = owner;
    }

    @Override
    public void getAouthIsSuccess(AccountAuthManager.AuthResult result) {
        switch (result) {
            case NO_NET:
                DialogUtils.showNoNetwork();
                break;
            case TOKEN_F:
                DialogUtils.showMessage("认证失败,请登录认证!");
                MailAccountService.getInstance().openLoginPage(owner.currentEmail,
                        owner.context);
                break;
            default:
                break;
        }

    }
}
