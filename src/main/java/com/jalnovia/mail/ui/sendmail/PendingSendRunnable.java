/*
 * Sends everything the account has queued for sending. It throws for an unavailable account before
 * touching the controller. When messages are pending, it shows the sending notification and
 * dialog, sends synchronously, and always ends the notification in finally. A token failure starts
 * a token refresh whose callback queues the held message again. A plain authentication failure
 * registers the account with the application under code 20024. Any other exception is swallowed.
 */
package com.jalnovia.mail.ui.sendmail;

import android.content.Context;

import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.melletix.k9.Account;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.mail.AuthenticationFailedException;
import com.melletix.k9.mail.AuthenticationTokenFailedException;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.store.UnavailableAccountException;

class PendingSendRunnable implements Runnable {
    final SendMailActivity activity;
    final Account account;
    final Context context;
    final MessagingController controller;
    final Message message;

    PendingSendRunnable(SendMailActivity activity, Account account, Context context, MessagingController controller, Message message) {
        this.activity = activity;
        this.account = account;
        this.context = context;
        this.controller = controller;
        this.message = message;
    }

    @Override
    public void run() {
        if (!account.isAvailable(context)) {
            // Not caught here, so the exception propagates to whoever runs this runnable.
            throw new UnavailableAccountException();
        }
        // When nothing is pending, no notification or dialog is shown at all.
        if (controller.messagesPendingSend(account)) {
            controller.notifyWhileSending(account);
            try {
                DialogUtils.showSendingDialog(account.getEmail());
                controller.sendPendingMessagesSynchronous(account);
            } catch (AuthenticationTokenFailedException e) {
                refreshTokenAndSend(account, message, controller);
            } catch (AuthenticationFailedException e) {

                WoMailApplication.getInstance().addAccount(20024, account);
            } catch (Exception e) {
                //ignore
            } finally {
                controller.notifyWhileSendingDone(account);
            }
        }
    }

    /**
     * The callback receives this runnable so it can reach the owning activity when the refresh
     * result arrives.
     */
    private void refreshTokenAndSend(Account account, Message message, MessagingController controller) {

        AccountAuthManager.getInstance().refreshAccount(account.getEmail(), new TokenResultCallback(this, account, message, controller));
    }

}
