/*
 * Receives the result of a token refresh started by PendingSendTask. On TOKEN_S it requeues the
 * same message through the task's MailSender.queueAndSend, which stores it in the outbox and
 * schedules a new send task. On TOKEN_F it sets two preference flags and posts event 32268 with
 * the account. On NO_NET it shows the no-network notice. Any other result is ignored.
 */
package com.jalnovia.mail.business.send;

import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.melletix.k9.Account;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.mail.Message;

class TokenAuthCallback implements AccountAuthManager.AuthCallback {
    final PendingSendTask task;
    final Account account;
    final Message message;
    final MessagingController controller;

    TokenAuthCallback(PendingSendTask task, Account account, Message message, MessagingController controller) {
        this.task = task;
        this.account = account;
        this.message = message;
        this.controller = controller;
    }

    @Override
    public void getAouthIsSuccess(AccountAuthManager.AuthResult result) {
        switch (result){
            case TOKEN_S:
                task.owner.queueAndSend(account, message, null, controller, WoMailApplication.getInstance());
                break;
            case TOKEN_F:
                // Each flag is written in its own edit, and commit() writes it synchronously
                // before the event below is sent.
                WoMailApplication.getDefaultPreferences().edit().putBoolean("SendTokenFail", true).commit();
                WoMailApplication.getDefaultPreferences().edit().putBoolean("TokenFail", true).commit();
                ActivityStateRegistry.eventHandler
                        .sendEvent(32268, account);
                break;
            case NO_NET:
                DialogUtils.notifyNoNetwork();
                break;
            default:
                break;
        }
    }


}
