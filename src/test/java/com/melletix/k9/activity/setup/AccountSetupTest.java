/*
 * Covers account setup in two steps. One test fills AccountSetupBasics with an address and
 * password, follows the check activity it starts, and feeds a passing result back into it. The
 * other runs AccountSetupCheckSettings through check() on accounts of a GreenMail server, once
 * with the right password and once with a wrong one. check() polls until the activity finishes or
 * its progress view is no longer visible.
 */
package com.melletix.k9.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.R;
import com.melletix.k9.TestAccounts;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountSetupTest {

    @Test
    public void basicsMakeAnAccountAndCheckIt() {
        // setupActivity runs the activity through create, start and resume.
        AccountSetupBasics basics = Robolectric.setupActivity(AccountSetupBasics.class);
        ((EditText) basics.findViewById(R.id.k9_account_email)).setText("carol@mail.example");
        ((EditText) basics.findViewById(R.id.k9_account_password)).setText("pw");
        basics.findViewById(R.id.k9_account_next).performClick();

        ShadowActivity.IntentForResult check = shadowOf(basics).getNextStartedActivityForResult();
        assertEquals(AccountSetupCheckSettings.class.getName(), check.intent.getComponent().getClassName());
        // The check activity finds the new account by the uuid in its "account" extra.
        Account account = Preferences.getPreferences(basics).getAccount(check.intent.getStringExtra("account"));
        ServerSettings incoming = Store.decodeStoreUri(account.getStoreUri());
        assertEquals("imap.mail.example", incoming.host);
        assertEquals(ConnectionSecurity.SSL_TLS_REQUIRED, incoming.connectionSecurity);
        assertEquals("carol@mail.example", incoming.username);

        // The folder list fetched after a passed check goes to a local port instead of the domain.
        account.setStoreUri("imap://127.0.0.1:1");
        // A passing check answers RESULT_OK with no data. Basics then closes and makes the account
        // the default one.
        shadowOf(basics).receiveResult(check.intent, Activity.RESULT_OK, null);
        assertTrue(basics.isFinishing());
        assertEquals(account, Preferences.getPreferences(basics).getDefaultAccount());
    }

    /**
     * Builds the check activity for the account's uuid. It then loops at most 100 times, sleeping
     * 50 ms of real time so the check thread can reach the server and idling the main looper so
     * posted results run. The loop ends once the activity finishes or hides its progress view, and
     * the activity is returned in whatever state it reached.
     */
    private AccountSetupCheckSettings check(Account account) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSetupCheckSettings.class)
                .putExtra("account", account.getUuid());
        ActivityController<AccountSetupCheckSettings> controller =
                Robolectric.buildActivity(AccountSetupCheckSettings.class, intent).setup();
        for (int i = 0; i < 100 && !controller.get().isFinishing()
                && controller.get().findViewById(R.id.k9_check_progress).getVisibility() == android.view.View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller.get();
    }

    @Test
    public void checkSettingsAcceptsWorkingServersAndExplainsRefusal() throws Exception {
        GreenMail server = TestAccounts.startServer("smtp", "imap");
        try {
            AccountSetupCheckSettings accepted = check(TestAccounts.account("IMAP", server.getImap().getPort(),
                    server.getSmtp().getPort(), TestAccounts.PASSWORD));
            // The working servers pass, so the activity closes with RESULT_OK.
            assertTrue(accepted.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(accepted).getResultCode());

            // With a wrong password the activity stays open and shows the authentication failure
            // text.
            AccountSetupCheckSettings refused = check(TestAccounts.account("IMAP", server.getImap().getPort(),
                    server.getSmtp().getPort(), "wrong"));
            assertFalse(refused.isFinishing());
            assertEquals(refused.getString(R.string.k9_account_setup_failed_auth),
                    ((TextView) refused.findViewById(R.id.k9_check_message)).getText().toString());
        } finally {
            // Stops the server in finally, so its ports are freed even when an assertion fails.
            server.stop();
        }
    }
}
