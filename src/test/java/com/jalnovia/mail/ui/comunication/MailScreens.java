package com.jalnovia.mail.ui.comunication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.icegreen.greenmail.util.GreenMail;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.TestAccounts;
import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.Transport;
import com.melletix.k9.controller.MessagingController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.mail.internet.MimeMessage;

/** The mail screens' tests: a GreenMail mailbox of the app's current account, and waiting for work. */
public final class MailScreens {
    public final Application app = RuntimeEnvironment.getApplication();
    public final GreenMail server;
    public final Account account;
    public final MessagingController controller;
    final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    /** GreenMail with the protocols; USER's account on it ("IMAP" or "POP3") is the current one, INBOX shown. */
    public MailScreens(String storeType, String... protocols) {
        this(TestAccounts.USER, storeType, protocols);
    }

    /** As above, for the mailbox of another address. */
    public static MailScreens forUser(String user, String storeType, String... protocols) {
        return new MailScreens(user, storeType, protocols);
    }

    private MailScreens(String user, String storeType, String[] protocols) {
        DialogUtils.init(app);
        server = TestAccounts.startServer(protocols);
        int storePort = "IMAP".equals(storeType) ? server.getImap().getPort() : server.getPop3().getPort();
        account = TestAccounts.account(storeType, storePort, server.getSmtp().getPort(), TestAccounts.PASSWORD);
        if (!TestAccounts.USER.equals(user)) {
            server.setUser(user, user, TestAccounts.PASSWORD);
            account.setEmail(user);
            account.setStoreUri(Store.createStoreUri(new ServerSettings(storeType, "127.0.0.1", storePort,
                    ConnectionSecurity.NONE, AuthType.PLAIN, user, TestAccounts.PASSWORD, null)));
            account.setTransportUri(Transport.createTransportUri(new ServerSettings("SMTP", "127.0.0.1",
                    server.getSmtp().getPort(), ConnectionSecurity.NONE, AuthType.PLAIN, user, TestAccounts.PASSWORD, null)));
            account.save(Preferences.getPreferences(app));
        }
        MailAccountService.getInstance().setCurrentAccount(account.getEmail(), account.getUuid());
        MailAccountService.getInstance().setCurrentFolder("INBOX");
        controller = MessagingController.getInstance(app);
    }

    /**
     * The account as the main screen finds it after a login: in the app's account list (else the
     * screen sends the user to login), its first-run guide seen.
     */
    public void signedIn() {
        WoMailApplication.getInstance().openAccountDatabase("common");
        MailAccountService.getInstance().setAccountUsed(account.getEmail(), true);
        MailAccount entry = new MailAccount();
        entry.setMail(account.getEmail());
        entry.setUuid(account.getUuid());
        MailAccountService.getInstance().saveAccounts(new ArrayList<MailAccount>(java.util.Collections.singletonList(entry)));
        MailAccountService.getInstance().setCurrentAccount(account.getEmail(), account.getUuid());
        MailAccountService.getInstance().setGuideShown(true);
    }

    /** A mail from bob; with inReplyTo it answers the mail of that Message-ID. */
    public MimeMessage mail(String messageId, String subject, String inReplyTo, long date) throws Exception {
        MimeMessage mail = TestAccounts.message(subject, "text of " + subject);
        mail.setHeader("Message-ID", messageId);
        if (inReplyTo != null) {
            mail.setHeader("In-Reply-To", inReplyTo);
        }
        mail.setSentDate(new java.util.Date(date));
        mail.saveChanges();
        mail.setHeader("Message-ID", messageId);
        return mail;
    }

    public void deliver(MimeMessage mail) {
        server.getUserManager().getUser(account.getEmail()).deliver(mail);
    }

    /** The folders and the inbox as the server has them, on the device. */
    public void sync() throws Exception {
        controller.listFoldersSynchronous(account, true, null);
        controller.synchronizeMailboxSynchronous(account, "INBOX", null, null);
    }

    /**
     * Lets the controller's queue and the main looper run until the condition holds (at most
     * 30 s); the looper's clock moves on with the wall clock, so frames are drawn and delayed
     * messages arrive as on a device.
     */
    public void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            TestAccounts.awaitBackground(controller);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /** The mail with this subject that the server received (waits up to 10 s), null for none. */
    public MimeMessage received(String subject) throws Exception {
        for (int i = 0; i < 500; i++) {
            for (MimeMessage m : server.getReceivedMessages()) {
                if (subject.equals(m.getSubject())) {
                    return m;
                }
            }
            until(() -> true);
        }
        return null;
    }

    /**
     * The back-end stand-in on the port that womail.servers names; waits while another run on
     * this machine holds the port (up to 2 minutes).
     */
    public static standin.BackendServer startBackend() throws Exception {
        String servers = System.getProperty("womail.servers");
        int port = Integer.parseInt(servers.substring(servers.lastIndexOf(':') + 1));
        for (int i = 0; ; i++) {
            try {
                return standin.BackendServer.start(port);
            } catch (java.net.BindException e) {
                if (i == 240) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Starts the screen as Android does (create to resume); stop() takes it down again. */
    public <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Ends the started screens (their lists leave the event bus and the controller), then the server. */
    public void stop() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        server.stop();
    }
}
