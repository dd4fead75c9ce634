/*
 * Responds to a token check before the fragment's super-login refresh. A valid token triggers
 * refreshSuperLogin, a failed one shows a toast and opens the login page for the current account,
 * and no network shows the no-network notice.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.DialogUtils;

class TokenAuthCallback implements AccountAuthManager.AuthCallback {
    private final MainPagePocketFragment fragment;

    TokenAuthCallback(MainPagePocketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getAouthIsSuccess(AccountAuthManager.AuthResult type) {
        switch (type) {
        case TOKEN_S:
            // Only a confirmed token leads to the refresh; every other result leaves the current
            // login state alone.
            fragment.refreshSuperLogin();
            break;
        case TOKEN_F:
            DialogUtils.showToast("认证失败,请登录认证!");

            MailAccountService.getInstance().openLoginPage(fragment.currentEmail, fragment.getActivity());
            break;
        case NO_NET:
            DialogUtils.showNoNetwork();
            break;
        // Any other AuthResult value is ignored.
        default:
            break;
        }

    }

}
