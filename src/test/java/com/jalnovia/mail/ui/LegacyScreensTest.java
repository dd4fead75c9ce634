/*
 * Drives the login, registration and settings screens under Robolectric and checks what each
 * leaves behind: accounts in Preferences, started activities, toasts and stored passwords.
 * startMail brings up a GreenMail with POP3 and SMTP holding the user that the login checks. until
 * runs the main looper while background threads finish. openLogin and logIn reproduce the log-off
 * start and the typed credentials, so the login tests begin from the same screen state. Each test
 * that starts a server stops it in finally, so the next test can bind the same ports.
 */
package com.jalnovia.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.jalnovia.android.R;
import com.jalnovia.mail.ui.mainpage.MailServers;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.BackendServer;

/**
 * The legacy login, register and settings screens, each started as the code starts it: the login
 * as the settings screen's log-off starts it (isLogOff), registering from the login's button, the
 * settings screen by its plain intent.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {
    /**
     * The number typed as the user name; startMail builds the POP3 login and the mail addresses
     * from it, and the tests look up accounts and backend records by it.
     */
    private static final String NUMBER = "13012345678";
    private final Application app = RuntimeEnvironment.getApplication();

    /** GreenMail's POP3 and SMTP test ports, where the own domain's ports 110 and 25 map to. */
    private static GreenMail startMail() throws InterruptedException {
        // On an IllegalStateException the half-started server is stopped and the start is retried
        // 500 ms later; the failure at i == 240 is rethrown, so the wait lasts about 240 × 500 ms
        // = 120 s.
        for (int i = 0; ; i++) {
            GreenMail mail = new GreenMail(new ServerSetup[]{ServerSetupTest.POP3, ServerSetupTest.SMTP});
            try {
                mail.start();
                // POP3 takes the number, SMTP the address (GreenMail keeps one login per user)
                mail.setUser(NUMBER + "@provider.example", NUMBER, "secret");
                // The "+smtp" address keeps this second GreenMail user apart from the first, while
                // its login is the full address that the SMTP check sends.
                mail.setUser(NUMBER + "+smtp@provider.example", NUMBER + "@provider.example", "secret");
                return mail;
            } catch (IllegalStateException e) {
                mail.stop();
                if (i == 240) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Runs the main looper while background work goes on, until the condition holds (20 s at most). */
    static void until(Callable<Boolean> condition) throws Exception {
        // Each round moves the looper's clock 100 ms so that delayed main-thread messages run,
        // then sleeps 50 ms of real time for background threads; 200 rounds give the 20 s limit.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not reached");
    }

    private LoginAcivity openLogin() {
        Intent intent = new Intent(app, LoginAcivity.class).putExtra("isLogOff", true);
        // setup() takes the screen through create, start and resume, so its views exist before
        // logIn fills them.
        return Robolectric.buildActivity(LoginAcivity.class, intent).setup().get();
    }

    private void logIn(LoginAcivity login, String password) {
        ((EditText) login.findViewById(R.id.login_username_edit)).setText(NUMBER);
        ((EditText) login.findViewById(R.id.login_pass_edit)).setText(password);
        // The click only starts the check; its result arrives later, so callers wait through
        // awaitStarted or until.
        login.findViewById(R.id.login_exec_login_btn).performClick();
    }

    @Test
    public void theLoginChecksPop3AndSmtpAndOpensTheMainScreen() throws Exception {
        GreenMail mail = startMail();
        try {
            logIn(openLogin(), "secret");
            // Only a successful login starts the main screen, so the account checks below run
            // after that start has been seen.
            Intent main = MailServers.awaitStarted(com.jalnovia.mail.ui.mainpage.MainActivity.class, 20);
            assertNotNull(main);
            Account[] accounts = Preferences.getPreferences(app).getAccounts(NUMBER);
            assertEquals(1, accounts.length);
            assertEquals(NUMBER + "@provider.example", accounts[0].getEmail());
            // A store URI starting with "pop3" shows that the login set up a POP3 account,
            // matching a server that offers only POP3 and SMTP.
            assertTrue(accounts[0].getStoreUri().startsWith("pop3"));
            assertEquals(accounts[0].getUuid(), Preferences.getPreferences(app).getDefaultAccount().getUuid());
        } finally {
            mail.stop();
        }
    }

    @Test
    public void aWrongPasswordTellsSoAndKeepsNoAccount() throws Exception {
        GreenMail mail = startMail();
        try {
            LoginAcivity login = openLogin();
            logIn(login, "wrong");
            String error = login.getString(R.string.login_check_user_password_error);
            // The toast is the only visible sign of the failure, so the test waits for that exact
            // text before checking that no account and no started screen are left.
            until(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, Preferences.getPreferences(app).getAccounts(NUMBER).length);
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            mail.stop();
        }
    }

    @Test
    public void aNumberGetsACodeAndRegistersItsMailbox() throws Exception {
        BackendServer backend = MailServers.startBackend();
        try {
            // The button only records the RegisterActivity intent on the shadow application; the
            // test takes it from there and builds the activity from that intent.
            openLogin().findViewById(R.id.login_register_login_btn).performClick();
            RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            ((EditText) register.findViewById(R.id.resetpsw_username_edit)).setText(NUMBER);
            register.findViewById(R.id.resendandsend_text).performClick();
            // Waits for both the backend's recorded code and the "code sent" toast, so the code
            // read below is the one this screen requested.
            until(() -> backend.lastVerifyCode(NUMBER) != null
                    && register.getString(R.string.legacy2_verifycode_sent).equals(ShadowToast.getTextOfLatestToast()));

            ((EditText) register.findViewById(R.id.resetpsw_psw_edit)).setText("newsecret");
            ((EditText) register.findViewById(R.id.resetpsw_surepsw_edit)).setText("newsecret");
            ((EditText) register.findViewById(R.id.resetpsw_verify_edit)).setText(backend.lastVerifyCode(NUMBER));
            register.findViewById(R.id.register_findpsw_sure_btn).performClick();
            // After registering, the screen goes back to the login; the password stored in the
            // backend confirms that the new one reached it.
            assertNotNull(MailServers.awaitStarted(LoginAcivity.class, 20));
            assertEquals("newsecret", backend.password(NUMBER));
            assertEquals(register.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void theVibrateToggleIsKeptWithTheAccount() throws Exception {
        // No server runs in this test; the account only has to exist as the default, so the
        // settings screen has one to write to.
        Account account = TestAccounts.account("POP3", 3110, 3025, "secret");
        Preferences.getPreferences(app).setDefaultAccount(account);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class)).setup().get();
        // The screen must come up without a tab host in its layout.
        assertNull(settings.findViewById(R.id.settingTabHost));
        settings.findViewById(R.id.setting_shock_ch).performClick();
        // The toggle is stored under the account's uuid plus ".vibrate"; the read defaults to
        // false, so true proves that the click wrote it.
        assertTrue(Preferences.getPreferences(app).getPreferences().getBoolean(account.getUuid() + ".vibrate", false));
    }
}
