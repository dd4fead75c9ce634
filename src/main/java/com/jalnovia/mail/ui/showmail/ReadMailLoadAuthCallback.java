/*
 * Reacts to the outcome of a token refresh for the current account. A successful refresh is only
 * logged, a failed token sends the user to the login page for the current mail, and a network
 * failure shows a message.
 */
package com.jalnovia.mail.ui.showmail;

import com.jalnovia.mail.core.manager.AccountAuthManager.AuthCallback;
import com.jalnovia.mail.core.manager.AccountAuthManager.AuthResult;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.DialogUtils;

class ReadMailLoadAuthCallback implements AuthCallback {
    ReadMailLoadAuthCallback(ReadMailActivity readMailActivity) {
        this.activity = readMailActivity;
    }

    final ReadMailActivity activity;

    @Override
    public void getAouthIsSuccess(AuthResult result) {
        // The switch has no default branch, so any other AuthResult value is ignored.
        switch (result) {
            case TOKEN_S:
                DialogUtils.log("refresh success");
                break;
            case TOKEN_F:
                MailAccountService.getInstance().openLoginPage(
                        MailAccountService.getInstance().getCurrentMail(), activity);
                break;
            case NO_NET:
                DialogUtils.showMessage(activity,
                        "网络链接失败，请检查网络设置");
                break;
        }
    }
}
