/*
 * Reacts to the outcome of an auth token refresh for BlackListActivity. A success is only logged,
 * a failed token opens the login page for the activity's mailAddress, and no network shows the
 * no-network notice. Any other result passes through the switch with no action.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.DialogUtils;

class TokenStateListener implements AccountAuthManager.AuthCallback {
    final BlackListActivity blackListActivity;

    TokenStateListener(BlackListActivity activity) {
        blackListActivity = activity;
    }

    @Override
    public void getAouthIsSuccess(AccountAuthManager.AuthResult result) {
        switch (result) {
            case TOKEN_S:
                DialogUtils.logDebug("refresh success");
                break;
            case TOKEN_F:
                MailAccountService.getInstance().openLoginPage(blackListActivity.mailAddress, blackListActivity);
                break;
            case NO_NET:
                DialogUtils.showNoNetwork();
                break;
        }
    }
}
