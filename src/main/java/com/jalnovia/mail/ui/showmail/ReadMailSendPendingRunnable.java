/*
 * Background task that flushes an account's queued outgoing mail and sorts send failures by kind.
 * An expired token starts a refresh whose callback may resend, a rejected login reports the
 * account with code 20024, and any other exception is only logged. The sending notification
 * brackets the attempt.
 */
package com.jalnovia.mail.ui.showmail;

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

/**
 * Sends the account's pending outbox. It throws UnavailableAccountException before any sending
 * notification starts.
 */
class ReadMailSendPendingRunnable implements Runnable {
    ReadMailSendPendingRunnable(ReadMailActivity readMailActivity, Account account, Context context,
                        MessagingController messagingController, Message message) {
        this.activity = readMailActivity;
        this.account = account;
        this.context = context;
        this.controller = messagingController;
        this.message = message;
    }

    final ReadMailActivity activity;
    final Account account;
    final Context context;
    final MessagingController controller;
    /**
     * Not used by the send itself. It is only passed to the token-refresh callback so that a
     * successful refresh can resend it.
     */
    final Message message;

    @Override
    public void run() {
        // Checked before the pending queue is inspected, so an unavailable account leaves run as
        // an exception rather than as a silent no-op.
        if (!account.isAvailable(context)) {
            throw new UnavailableAccountException();
        }

        // Does nothing when no messages are pending. The finally block always ends the sending
        // notification, whatever the send throws.
        if (controller.messagesPendingSend(account)) {
            controller.notifyWhileSending(account);
            try {
                controller.sendPendingMessagesSynchronous(account);
            } catch (AuthenticationTokenFailedException e) {
                tokenEngine(this.account, this.message);
            } catch (AuthenticationFailedException e) {
                WoMailApplication.getInstance().addAccount(20024, account);
            } catch (Exception e) {
                Log.e("ReadMailActivity", "Failed to send pending messages", e);
            } finally {
                controller.notifyWhileSendingDone(account);
            }
        }
    }

    /**
     * Starts a token refresh for the account's email. The callback receives this runnable so it
     * can reach the activity.
     */
    private void tokenEngine(Account account, Message message) {
        AccountAuthManager.getInstance().refreshAccount(account.getEmail(),
                new ReadMailSendAuthCallback(this, account, message));
    }
}
