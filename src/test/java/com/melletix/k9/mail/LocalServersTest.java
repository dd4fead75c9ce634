package com.melletix.k9.mail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.TestAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/**
 * With the setting that points the servers at this machine (surefire sets womail.servers), an
 * account at a provider's well-known SSL ports reaches this machine's mail server on its test
 * ports. GreenMail's SSL needs the JDK's TLS, not Conscrypt.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LocalServersTest {
    private GreenMail server;

    @Before
    public void setUp() {
        server = new GreenMail(new com.icegreen.greenmail.util.ServerSetup[] {
                ServerSetupTest.IMAPS, ServerSetupTest.SMTPS});
        server.start();
        server.setUser(TestAccounts.USER, TestAccounts.USER, TestAccounts.PASSWORD);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sslAccountAtWellKnownPortsReachesTheLocalServer() throws Exception {
        K9.onCreate(RuntimeEnvironment.getApplication());
        Account account = Preferences.getPreferences(RuntimeEnvironment.getApplication()).newAccount();
        account.setStoreUri(Store.createStoreUri(new ServerSettings("IMAP", "127.0.0.1", 993,
                ConnectionSecurity.SSL_TLS_REQUIRED, AuthType.PLAIN, TestAccounts.USER, TestAccounts.PASSWORD, null)));
        account.setTransportUri(Transport.createTransportUri(new ServerSettings("SMTP", "127.0.0.1", 465,
                ConnectionSecurity.SSL_TLS_REQUIRED, AuthType.PLAIN, TestAccounts.USER, TestAccounts.PASSWORD, null)));
        account.getRemoteStore().checkSettings();
        Transport transport = Transport.getInstance(account);
        try {
            transport.open();
        } finally {
            transport.close();
        }
    }
}
