/*
 * Sets up an account from an email address and password typed by the user. On Next the address is
 * split at its first '@'. A new account is made in Preferences with IMAP on imap.<domain> port 993
 * and SMTP on smtp.<domain> port 465, both using SSL/TLS with plain login, and
 * AccountSetupCheckSettings is started. Only a RESULT_OK from that screen saves the account,
 * enables services and starts a folder listing.
 */
package com.melletix.k9.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.R;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.Transport;

/**
 * Adds an account from an address and a password: IMAP at imap.domain and SMTP at smtp.domain,
 * both over SSL, checked before the account is saved.
 */
public class AccountSetupBasics extends K9Activity implements View.OnClickListener {
    private static final int REQUEST_CHECK = 1;

    private EditText mEmailView;
    private EditText mPasswordView;
    private Account mAccount;

    public static void actionNewAccount(Context context) {
        Intent intent = new Intent(context, AccountSetupBasics.class);
        // Starting from a context that is not an activity, such as a service, needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k9_account_setup_basics);
        mEmailView = (EditText) findViewById(R.id.k9_account_email);
        mPasswordView = (EditText) findViewById(R.id.k9_account_password);
        findViewById(R.id.k9_account_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String email = mEmailView.getText().toString().trim();
        String password = mPasswordView.getText().toString();
        int at = email.indexOf('@');
        if (at <= 0 || at == email.length() - 1) {
            mEmailView.setError(getString(R.string.k9_account_setup_email_hint));
            return;
        }
        String domain = email.substring(at + 1);
        Preferences preferences = Preferences.getPreferences(this);
        // A retry first deletes the unsaved account from the earlier attempt, so failed checks
        // don't pile up accounts in Preferences.
        if (mAccount != null) {
            preferences.deleteAccount(mAccount);
        }
        mAccount = preferences.newAccount();
        mAccount.setEmail(email);
        mAccount.setName(email.substring(0, at));
        mAccount.setDescription(email);
        mAccount.setStoreUri(Store.createStoreUri(new ServerSettings("IMAP", "imap." + domain, 993,
                ConnectionSecurity.SSL_TLS_REQUIRED, AuthType.PLAIN, email, password, null)));
        mAccount.setTransportUri(Transport.createTransportUri(new ServerSettings("SMTP", "smtp." + domain, 465,
                ConnectionSecurity.SSL_TLS_REQUIRED, AuthType.PLAIN, email, password, null)));
        // The check screen finds the account by uuid in Preferences, which already holds it
        // through newAccount.
        AccountSetupCheckSettings.actionCheckSettings(this, mAccount, REQUEST_CHECK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CHECK || mAccount == null) {
            return;
        }
        // On any other result the account stays unsaved and this screen stays open for another
        // try.
        if (resultCode == RESULT_OK) {
            mAccount.save(Preferences.getPreferences(this));
            K9.setServicesEnabled(this);
            MessagingController.getInstance(this).listFolders(mAccount, true, null);
            finish();
        }
    }
}
