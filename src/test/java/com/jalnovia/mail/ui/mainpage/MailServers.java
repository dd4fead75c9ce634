package com.jalnovia.mail.ui.mainpage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;

/**
 * The servers of the login tests: the back-end stand-in on the port that womail.servers names, and
 * GreenMail at the test ports that the mail core maps the own domain's SSL ports to (IMAP 993 and
 * SMTP 465 + 3000), taking the access tokens that the stand-in issues as the mailboxes' passwords.
 */
public final class MailServers {
    final BackendServer backend;
    final GreenMail mail;

    MailServers() throws Exception {
        mail = startMail();
        backend = startBackend();
        // The own domain's mailbox logs in by the account's name (IMAP) and sends mail after a login
        // by its address (SMTP); GreenMail keeps one login per user, so the SMTP login is a second
        // user (whose own mailbox nothing uses).
        BackendServer.onToken((account, token) -> {
            mail.setUser(account + "@wo.cn", account, token);
            mail.setUser(account + "+smtp@wo.cn", account + "@wo.cn", token);
        });
    }

    /** GreenMail at the test SSL ports; waits while another run on this machine holds them (up to 2 minutes). */
    private static GreenMail startMail() throws InterruptedException {
        for (int i = 0; ; i++) {
            GreenMail mail = new GreenMail(new ServerSetup[]{ServerSetupTest.IMAPS, ServerSetupTest.SMTPS});
            try {
                mail.start();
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

    /** The back-end stand-in on the port that womail.servers names; waits while another run holds it. */
    public static BackendServer startBackend() throws Exception {
        String servers = System.getProperty("womail.servers");
        int port = Integer.parseInt(servers.substring(servers.lastIndexOf(':') + 1));
        for (int i = 0; ; i++) {
            try {
                return BackendServer.start(port);
            } catch (BindException e) {
                if (i == 240) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    void stop() {
        closeAll();
        BackendServer.onToken(null);
        backend.stop();
        mail.stop();
    }

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /** Starts the Activity with the Intent, as Android does; closeAll ends it. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    /** Pauses and destroys what open started, so that no screen of a test hears the next one's events. */
    static void closeAll() {
        for (ActivityController<?> controller : OPEN) {
            controller.pause().stop().destroy();
        }
        OPEN.clear();
    }

    /** Runs the main looper while background work goes on, until an Activity of that type is started. */
    public static Intent awaitStarted(Class<? extends Activity> type, long seconds) throws InterruptedException {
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
