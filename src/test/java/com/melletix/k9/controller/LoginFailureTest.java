/*
 * Checks which exception each kind of failed login or connection ends in. A wrong password against
 * GreenMail gives AuthenticationFailedException from the store check, from a synchronous sync
 * (which first reports INBOX to synchronizeMailboxFailed) and from opening SMTP. One fixed
 * password value gives AuthenticationTokenFailedException. A POP3 account on a port where nothing
 * listens gives a MessagingException with the connection message. Every test gets its own
 * IMAP/SMTP server from setUp.
 */
package com.melletix.k9.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.melletix.k9.Account;
import com.melletix.k9.TestAccounts;
import com.melletix.k9.mail.AuthenticationFailedException;
import com.melletix.k9.mail.AuthenticationTokenFailedException;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Transport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

/** Refused logins and unreachable servers end in the exceptions that the login and sync code handle. */
@RunWith(RobolectricTestRunner.class)
public class LoginFailureTest {
    private GreenMail server;

    @Before
    public void setUp() {
        server = TestAccounts.startServer("smtp", "imap");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call saves one more account against this test's server, with the given password.
     */
    private Account account(String password) {
        return TestAccounts.account("IMAP", server.getImap().getPort(), server.getSmtp().getPort(), password);
    }

    @Test
    public void wrongPasswordFailsCheckSyncAndSmtpLogin() throws Exception {
        Account account = account("wrong");
        try {
            account.getRemoteStore().checkSettings();
            // If no exception is thrown, the AssertionError from fail() is not caught by the
            // handler below, so the test fails.
            fail();
        } catch (AuthenticationFailedException expected) {
        }
        // The listener records the folder it was told failed, before the exception reaches the
        // caller.
        final String[] failed = {null};
        try {
            MessagingController.getInstance(RuntimeEnvironment.getApplication()).synchronizeMailboxSynchronous(
                    account, "INBOX", new MessagingListener() {
                        @Override
                        public void synchronizeMailboxFailed(Account a, String folder, String message) {
                            failed[0] = folder;
                        }
                    }, null);
            fail();
        } catch (AuthenticationFailedException expected) {
        }
        assertEquals("INBOX", failed[0]);
        Transport transport = Transport.getInstance(account);
        try {
            transport.open();
            fail();
        } catch (AuthenticationFailedException expected) {
        } finally {
            // Closes the transport in finally, after the refused open as well.
            transport.close();
        }
    }

    @Test(expected = AuthenticationTokenFailedException.class)
    public void refusedAccessTokenIsATokenFailure() throws Exception {
        // The test passes only if checking the store with this password throws
        // AuthenticationTokenFailedException.
        account("T_0123456789abcdef0123").getRemoteStore().checkSettings();
    }

    @Test
    public void unreachablePop3ServerIsAConnectionFailure() throws Exception {
        // Binding port 0 and closing the socket again leaves a port on which nothing listens.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        // Store and transport both use the closed port, but only the store is checked.
        Account account = TestAccounts.account("POP3", closedPort, closedPort, TestAccounts.PASSWORD);
        try {
            account.getRemoteStore().checkSettings();
            fail();
        } catch (MessagingException e) {
            // A refused connection must not look like a refused login.
            assertFalse(e instanceof AuthenticationFailedException);
            assertEquals("Unable to open connection to POP server.", e.getMessage());
        }
    }
}
