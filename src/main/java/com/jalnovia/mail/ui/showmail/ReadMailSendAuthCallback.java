/*
 * Turns each of three refresh results into one action: resend the held message, flag the token
 * failure and post a message carrying the account, or show the network error. Any other result
 * does nothing.
 */
package com.jalnovia.mail.ui.showmail;

import com.jalnovia.mail.core.manager.AccountAuthManager.AuthCallback;
import com.jalnovia.mail.core.manager.AccountAuthManager.AuthResult;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.melletix.k9.Account;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.mail.Message;

/**
 * Runs after the token refresh started by ReadMailSendPendingRunnable. Success retries sending this same
 * message for the same account.
 */
class ReadMailSendAuthCallback implements AuthCallback {
    ReadMailSendAuthCallback(ReadMailSendPendingRunnable parent, Account account, Message message) {
        this.parent = parent;
        this.account = account;
        this.message = message;
    }

    /**
     * parent gives access to the activity that performs the resend. account and message are the
     * ones captured when sending failed.
     */
    final ReadMailSendPendingRunnable parent;
    final Account account;
    final Message message;

    @Override
    public void getAouthIsSuccess(AuthResult result) {
        switch (result) {
            case TOKEN_S:
                // The resend goes through the activity's send helper with the application's
                // MessagingController instance, not with the runnable's own controller field.
                parent.activity.messagingControllerSendMessage(account, message, null,
                        MessagingController.getInstance(parent.activity.getApplication()), parent.activity);
                break;
            case TOKEN_F:
                // commit() writes the TokenFail flag synchronously, so it is stored before message
                // 36362 is posted.
                WoMailApplication.getDefaultPreferences().edit().putBoolean("TokenFail", true).commit();
                // Posts code 36362 with the account as payload, so the receiver learns which
                // account's token failed.
                ActivityStateRegistry.messageSender.send(36362, account);
                break;
            case NO_NET:
                DialogUtils.showNetworkError();
                break;
        }
    }
}
