/*
 * Background job scheduled by MailSender.queueAndSend. When run, it requires the account to be
 * available. If the account has messages pending, it sends them synchronously between
 * notifyWhileSending and notifyWhileSendingDone. A token failure starts a refresh through
 * AccountAuthManager, whose TokenAuthCallback can requeue the message through owner. A plain
 * authentication failure is passed to the application's addAccount with code 20024. Any other
 * exception is only logged.
 */
package com.jalnovia.mail.business.send;

import android.content.Context;
import android.util.Log;

import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.melletix.k9.Account;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.mail.AuthenticationFailedException;
import com.melletix.k9.mail.AuthenticationTokenFailedException;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.store.UnavailableAccountException;

class PendingSendTask implements Runnable {
    final MailSender owner;
    final Account account;
    final Context context;
    final MessagingController controller;
    final Message message;

    PendingSendTask(MailSender owner, Account account, Context context, MessagingController controller, Message message) {
        this.owner = owner;
        this.account = account;
        this.context = context;
        this.controller = controller;
        this.message = message;
    }

    @Override
    public void run() {
        if (!account.isAvailable(context)) {
            // An unavailable account ends the run with an exception before anything is sent.
            throw new UnavailableAccountException();
        }
        // When nothing is pending, no send notifications are raised.
        if (controller.messagesPendingSend(account)) {
            controller.notifyWhileSending(account);
            try {
                controller.sendPendingMessagesSynchronous(account);
            } catch (AuthenticationTokenFailedException e) {
                // Hands off to a token refresh instead of rethrowing, so this run finishes without
                // sending.
                retryWithAuth(account, message, controller);
            } catch (AuthenticationFailedException afe) {
                WoMailApplication.getInstance().addAccount(20024, account);
            } catch (Exception e) {
                Log.e("PendingSendTask", "Failed to send pending messages", e);
            } finally {
                // In a finally block so that every notifyWhileSending is matched by
                // notifyWhileSendingDone, even after a failure or a retry hand-off.
                controller.notifyWhileSendingDone(account);
            }
        }
    }

    private void retryWithAuth(Account account, Message message, MessagingController controller) {
        // The callback receives this task so it can reach owner.queueAndSend if the refresh
        // succeeds.
        AccountAuthManager.getInstance().refreshAccount(account.getEmail(), new TokenAuthCallback(this, account, message, controller));
    }

}
