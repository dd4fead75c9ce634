/*
 * Authentication callback for the change activity. On token success it closes the activity and
 * starts it again with the same static mode flag and mail address. On token failure it shows an
 * "authentication failed, please log in" toast, opens the login page for that mail and closes the
 * activity. With no network it only shows a network error and leaves the activity open.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.DialogUtils;

class AuthResultListener implements AccountAuthManager.AuthCallback {
    final AccountSettingChangeWomailByNameOrPswActivity activity;

    AuthResultListener(AccountSettingChangeWomailByNameOrPswActivity accountSettingChangeWomailByNameOrPswActivityz) {
        activity = accountSettingChangeWomailByNameOrPswActivityz;

    }

    @Override
    public void getAouthIsSuccess(AccountAuthManager.AuthResult result) {
        switch (result) {
            case TOKEN_S:
                // finish() runs before start(), so the relaunched activity replaces this one
                // instead of stacking on top of it.
                activity.finish();
                AccountSettingChangeWomailByNameOrPswActivity.start(activity.context,
                        AccountSettingChangeWomailByNameOrPswActivity.isAliasMode,
                        AccountSettingChangeWomailByNameOrPswActivity.curSettingMail);
                break;
            case TOKEN_F:
                DialogUtils.showToast("认证失败,请登录认证!");
                MailAccountService.getInstance().openLoginPage(AccountSettingChangeWomailByNameOrPswActivity.curSettingMail, activity.context);
                activity.finish();
                break;
            case NO_NET:
                DialogUtils.showNetworkError();
                break;
        }
    }

}
