package com.jalnovia.mail.ui.mainpage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.time.Duration;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import standin.BackendServer;

/**
 * The servers of the login tests: the back-end stand-in on the port that womail.servers names, and
 * GreenMail on 127.0.0.1 at the own domain's ports (IMAP 993 and SMTP 465 over TLS, with a
 * certificate for 127.0.0.1 that the JVM is told to trust), taking the access tokens that the
 * stand-in issues as the mailboxes' passwords.
 */
final class MailServers {
    static final String PASSWORD = "changeit";

    final BackendServer backend;
    final GreenMail mail;

    MailServers() throws Exception {
        String keystore = keystore();
        System.setProperty("greenmail.tls.keystore.file", keystore);
        System.setProperty("greenmail.tls.keystore.password", PASSWORD);
        System.setProperty("greenmail.tls.key.password", PASSWORD);
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, PASSWORD.toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        SSLContext.setDefault(context);

        mail = new GreenMail(new ServerSetup[]{new ServerSetup(993, "127.0.0.1", "imaps"),
                new ServerSetup(465, "127.0.0.1", "smtps")});
        mail.start();
        String servers = System.getProperty("womail.servers");
        backend = BackendServer.start(Integer.parseInt(servers.substring(servers.indexOf(':') + 1)));
        // The own domain's mailbox logs in by the account's name (IMAP) and sends mail after a login
        // by its address (SMTP); GreenMail keeps one login per user, so the SMTP login is a second
        // user (whose own mailbox nothing uses).
        BackendServer.onToken((account, token) -> {
            mail.setUser(account + "@wo.cn", account, token);
            mail.setUser(account + "+smtp@wo.cn", account + "@wo.cn", token);
        });
    }

    void stop() {
        BackendServer.onToken(null);
        backend.stop();
        mail.stop();
    }

    /** A key and certificate for 127.0.0.1 (src/test/keys, kept out of the filtered resources). */
    private static String keystore() {
        return new File("src/test/keys/mailserver-127.0.0.1.p12").getAbsolutePath();
    }

    /** Runs the main looper while background work goes on, until an Activity of that type is started. */
    static Intent awaitStarted(Class<? extends Activity> type, long seconds) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    return next;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Runs the main looper while background work goes on, for the given time. */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
