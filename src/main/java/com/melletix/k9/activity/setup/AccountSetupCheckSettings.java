/*
 * Checks an account's server settings on a worker thread. It runs the incoming store's
 * checkSettings first, then opens and closes an outgoing transport, and clears certificate error
 * notifications for each side that passes. Progress and failure texts reach the views through
 * runOnUiThread. Success sets RESULT_OK and finishes; a failure leaves the screen open with a
 * message chosen by the exception type. The account is passed by uuid and looked up in
 * Preferences, so it must be there, saved or not, before this screen starts.
 */
package com.melletix.k9.activity.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.R;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.mail.AuthenticationFailedException;
import com.melletix.k9.mail.AuthenticationTokenFailedException;
import com.melletix.k9.mail.CertificateValidationException;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Transport;

/**
 * Logs in to the account's incoming, then outgoing server, and finishes with RESULT_OK when
 * both accept; otherwise it shows why.
 */
public class AccountSetupCheckSettings extends K9Activity {
    private static final String EXTRA_ACCOUNT = "account";

    public enum CheckDirection {
        INCOMING, OUTGOING
    }

    private TextView mMessageView;
    private View mProgressView;
    private volatile boolean mDestroyed;

    public static void actionCheckSettings(Activity context, Account account, int requestCode) {
        Intent intent = new Intent(context, AccountSetupCheckSettings.class);
        intent.putExtra(EXTRA_ACCOUNT, account.getUuid());
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k9_account_setup_check_settings);
        mMessageView = (TextView) findViewById(R.id.k9_check_message);
        mProgressView = findViewById(R.id.k9_check_progress);
        final Account account = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra(EXTRA_ACCOUNT));
        // An unknown uuid finishes the screen at once with the default cancelled result.
        if (account == null) {
            finish();
            return;
        }
        // The server calls block, so they run off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                check(account);
            }
        }, "AccountSetupCheckSettings").start();
    }

    private void check(Account account) {
        // Tracks which side is being checked, so each clear call targets the side that has just
        // passed.
        CheckDirection direction = CheckDirection.INCOMING;
        try {
            show(R.string.k9_account_setup_checking_incoming);
            // If the incoming check throws, the exception skips the outgoing check entirely.
            account.getRemoteStore().checkSettings();
            MessagingController.getInstance(this).clearCertificateErrorNotifications(this, account, direction);
            direction = CheckDirection.OUTGOING;
            show(R.string.k9_account_setup_checking_outgoing);
            Transport transport = Transport.getInstance(account);
            // close runs even when open throws.
            try {
                transport.open();
            } finally {
                transport.close();
            }
            MessagingController.getInstance(this).clearCertificateErrorNotifications(this, account, direction);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } catch (AuthenticationFailedException | AuthenticationTokenFailedException e) {
            fail(getString(R.string.k9_account_setup_failed_auth));
        } catch (CertificateValidationException e) {
            fail(getString(R.string.k9_account_setup_failed_certificate));
        } catch (MessagingException e) {
            fail(getString(R.string.k9_account_setup_failed, e.getMessage()));
        }
    }

    private void show(final int messageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMessageView.setText(messageId);
            }
        });
    }

    private void fail(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The worker may finish after onDestroy, and this check keeps a late failure from
                // touching the views of a destroyed screen.
                if (!mDestroyed) {
                    mProgressView.setVisibility(View.GONE);
                    mMessageView.setText(message);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // This is set before super.onDestroy, so runnables that run afterwards see it.
        mDestroyed = true;
        super.onDestroy();
    }
}
