/*
 * Shared helpers for the mail tests. startServer brings up a GreenMail with the single user USER,
 * and account saves an account that points at that server's ports. message builds a plain text
 * mail for delivery, and awaitBackground waits for the MessagingController's background queue.
 * Tests call startServer first, pass its ports to account, and stop the server when done.
 */
package com.melletix.k9;

import android.app.Application;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.Transport;

import org.robolectric.RuntimeEnvironment;

import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/** Accounts whose servers are an in-process GreenMail on 127.0.0.1. */
public final class TestAccounts {
    public static final String USER = "alice@example.com";
    public static final String PASSWORD = "secret";

    /**
     * The class only holds static helpers and is never instantiated.
     */
    private TestAccounts() {
    }

    /** GreenMail on free ports of 127.0.0.1 for the protocols ("smtp", "imap", "pop3"), started, with USER. */
    public static GreenMail startServer(String... protocols) {
        ServerSetup[] setups = new ServerSetup[protocols.length];
        for (int i = 0; i < protocols.length; i++) {
            // Each protocol gets port 0, so GreenMail binds it to a free port. Tests read the real
            // port back through getImap() or getSmtp().
            setups[i] = new ServerSetup(0, "127.0.0.1", protocols[i]);
        }
        GreenMail server = new GreenMail(setups);
        server.start();
        // The user logs in with USER as the login name and PASSWORD as the password.
        server.setUser(USER, USER, PASSWORD);
        return server;
    }

    /** A saved account of USER with the given incoming type ("IMAP" or "POP3") and password. */
    public static Account account(String type, int storePort, int smtpPort, String password) {
        Application app = RuntimeEnvironment.getApplication();
        // Initialises K9 on the current test's Application before Preferences is used.
        K9.onCreate(app);
        // Each call creates and saves one more account. Nothing removes it.
        Account account = Preferences.getPreferences(app).newAccount();
        account.setEmail(USER);
        account.setName("Alice");
        // No encryption and plain login match the unencrypted GreenMail. The password argument
        // lets tests pass one the server rejects, since the server knows only PASSWORD.
        account.setStoreUri(Store.createStoreUri(new ServerSettings(type, "127.0.0.1", storePort,
                ConnectionSecurity.NONE, AuthType.PLAIN, USER, password, null)));
        account.setTransportUri(Transport.createTransportUri(new ServerSettings("SMTP", "127.0.0.1", smtpPort,
                ConnectionSecurity.NONE, AuthType.PLAIN, USER, password, null)));
        // Saving lets other code find the account later by its uuid.
        account.save(Preferences.getPreferences(app));
        return account;
    }

    /** Waits until the controller's background work queued so far is done. */
    public static void awaitBackground(com.melletix.k9.controller.MessagingController controller) throws Exception {
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        // The runnable counts the latch down when the controller reaches it in its background
        // queue.
        controller.putBackground("test", null, new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // Waits at most 30 seconds, then fails instead of hanging the test run.
        if (!done.await(30, java.util.concurrent.TimeUnit.SECONDS)) {
            throw new AssertionError("background work did not finish");
        }
    }

    /** A message from bob to USER, as a server would hold it. */
    public static MimeMessage message(String subject, String text) throws Exception {
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        message.setFrom(new InternetAddress("bob@example.com", "Bob"));
        message.setRecipient(javax.mail.Message.RecipientType.TO, new InternetAddress(USER));
        message.setSubject(subject, "utf-8");
        message.setText(text, "utf-8");
        // saveChanges updates the message headers, so the message can be delivered as it stands.
        message.saveChanges();
        return message;
    }
}
