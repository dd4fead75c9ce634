/*
 * Checks how AccountAuthManager refreshes and validates the access token of an account whose IMAP
 * and SMTP password is that token. One BackendServer serves all tests on the port taken from the
 * end of the servers property. Before each test, an OAuth entry and a matching account are saved.
 * Every call reports through a callback that queues its AuthResult, and result() pumps the main
 * looper until one arrives. The tests then compare the refreshed token with the stored entry and
 * with the passwords decoded from the account URIs.
 */
package com.jalnovia.mail.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.jalnovia.mail.business.config.ServerHosts;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.Transport;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.BackendServer;

/**
 * A wo account whose password is its access token: AccountAuthManager refreshes the token at the
 * stand-in's oauth/token and has it checked at oauth/validateToken; a refused token comes back as
 * TOKEN_F, on which the callers send the user to the login page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WoMailApplication.class)
public class AccountAuthManagerTest {
    private static final String NUMBER = "13012345678";
    private static final String MAIL = NUMBER + "@wo.cn";
    private static BackendServer backend;
    /**
     * Every callback result lands here, and result() takes them one at a time in arrival order.
     */
    private final BlockingQueue<AccountAuthManager.AuthResult> results = new LinkedBlockingQueue<>();
    private final AccountAuthManager.AuthCallback callback = results::add;
    /**
     * The entry saved in setUp, kept so that a test can put its already used refresh token back.
     */
    private String firstEntry;

    @BeforeClass
    public static void startBackend() throws Exception {
        String servers = System.getProperty(ServerHosts.SERVERS_PROPERTY);
        backend = BackendServer.start(Integer.parseInt(servers.substring(servers.lastIndexOf(':') + 1)));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void setUp() {
        // the account as a login leaves it: the token reply stored, the token as the password
        firstEntry = backend.tokenReply(NUMBER) + "+" + System.currentTimeMillis();
        // The entry is the token reply and the save time joined by '+', the same shape as the
        // hand-built entry in refusedTokensAreTokenFailures.
        MailAccountService.getInstance().saveOauthEntry(MAIL, firstEntry);
        // Reads the token back out of the saved entry, so the account's password starts equal to
        // the stored access token.
        String token = MailAccountService.getInstance().getOauthEntity(MAIL).getAccess_token();
        Preferences prefs = Preferences.getPreferences(WoMailApplication.getInstance());
        Account account = prefs.newAccount();
        account.setEmail(MAIL);
        // Both the IMAP and SMTP settings use the same user and token, so a refresh must update
        // both URIs.
        account.setStoreUri(Store.createStoreUri(new ServerSettings("IMAP", "127.0.0.1", 993,
                ConnectionSecurity.SSL_TLS_REQUIRED, AuthType.PLAIN, NUMBER, token, null)));
        account.setTransportUri(Transport.createTransportUri(new ServerSettings("SMTP", "127.0.0.1", 465,
                ConnectionSecurity.SSL_TLS_REQUIRED, AuthType.PLAIN, NUMBER, token, null)));
        account.save(prefs);
    }

    /**
     * Up to 200 rounds, each idling the main looper and then waiting 50 ms for a result, about ten
     * seconds in all, before the test fails.
     */
    private AccountAuthManager.AuthResult result() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            AccountAuthManager.AuthResult result = results.poll(50, TimeUnit.MILLISECONDS);
            if (result != null) return result;
        }
        throw new AssertionError("no answer from AccountAuthManager");
    }

    private String password() {
        Account account = MailAccountService.getInstance().findAccount(MAIL);
        assertNotNull(account);
        // The password is decoded from the saved account's store URI, so it shows what
        // refreshAccount wrote back.
        return Store.decodeStoreUri(account.getStoreUri()).password;
    }

    @Test
    public void refreshedTokenBecomesThePasswordAndIsValid() throws Exception {
        String before = password();
        // A successful refresh must put one new token in three places: the store URI, the
        // transport URI and the stored OAuth entry.
        AccountAuthManager.getInstance().refreshAccount(MAIL, callback);
        assertEquals(AccountAuthManager.AuthResult.TOKEN_S, result());
        String after = password();
        assertNotEquals(before, after);
        assertEquals(after, MailAccountService.getInstance().getOauthEntity(MAIL).getAccess_token());
        assertEquals(after, Transport.decodeTransportUri(
                MailAccountService.getInstance().findAccount(MAIL).getTransportUri()).password);

        // fetchUserInfo must then accept the newly stored token with TOKEN_S.
        AccountAuthManager.getInstance().fetchUserInfo(MAIL, callback);
        assertEquals(AccountAuthManager.AuthResult.TOKEN_S, result());
    }

    @Test
    public void refusedTokensAreTokenFailures() throws Exception {
        AccountAuthManager.getInstance().refreshAccount(MAIL, callback);
        assertEquals(AccountAuthManager.AuthResult.TOKEN_S, result());
        // the first refresh token served once: the server refuses it now
        MailAccountService.getInstance().saveOauthEntry(MAIL, firstEntry);
        // A refresh using the restored, already spent refresh token must yield TOKEN_F, not a new
        // token.
        AccountAuthManager.getInstance().refreshAccount(MAIL, callback);
        assertEquals(AccountAuthManager.AuthResult.TOKEN_F, result());

        // An entry whose access token the backend never issued. Checking it through fetchUserInfo
        // must also yield TOKEN_F.
        MailAccountService.getInstance().saveOauthEntry(MAIL,
                "{\"access_token\":\"T_unknown0123456789\",\"user_id\":\"" + NUMBER + "\"}+" + System.currentTimeMillis());
        AccountAuthManager.getInstance().fetchUserInfo(MAIL, callback);
        assertEquals(AccountAuthManager.AuthResult.TOKEN_F, result());
    }
}
