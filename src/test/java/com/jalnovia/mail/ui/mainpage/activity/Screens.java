package com.jalnovia.mail.ui.mainpage.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.jalnovia.mail.business.config.ServiceRegistry;
import com.jalnovia.mail.business.config2.ApiRequestFactory;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.MailServers;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.TestAccounts;
import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.Transport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import cn.wo.mail.framework.core.CoreEngine;
import standin.BackendServer;

/**
 * The other screens' tests: the app as the splash leaves it (task engine and routes installed), the
 * back-end stand-in, GreenMail (IMAP, SMTP) and an own-domain account of the number logged in
 * (token from the stand-in) as the current one; screens opened and taken down as Android does.
 */
public final class Screens {
    public final Application app = RuntimeEnvironment.getApplication();
    public final BackendServer backend;
    public final GreenMail mail;
    public final String number;
    public final String address;
    public final Account account;
    private final List<ActivityController<?>> open = new ArrayList<>();

    public Screens(String number) throws Exception {
        DialogUtils.init(app);
        backend = MailServers.startBackend();
        mail = TestAccounts.startServer("smtp", "imap");
        this.number = number;
        address = number + "@wo.cn";
        account = account(address);
        MailAccount entry = new MailAccount();
        entry.setMail(address);
        entry.setUuid(account.getUuid());
        WoMailApplication.getInstance().openAccountDatabase("common");
        MailAccountService.getInstance().saveAccounts(new ArrayList<>(Collections.singletonList(entry)));
        MailAccountService.getInstance().setCurrentAccount(address, account.getUuid());
        MailAccountService.getInstance().setAccountUsed(address, true);
        MailAccountService.getInstance().setMainPhone(number, account.getUuid()); // as a login sets it
        MailAccountService.getInstance().saveOauthEntry(address, backend.tokenReply(address) + "+" + System.currentTimeMillis());
        // the device's networks are named as Android names them (Robolectric leaves the names empty)
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo each : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(each, "mTypeName", each.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        ServiceRegistry.init();
        ApiRequestFactory.install();
        CoreEngine.getInstance();
        until(CoreEngine::isReady);
    }

    /** A mail-core account of the address on GreenMail (password "secret"). */
    public Account account(String address) {
        mail.setUser(address, address, TestAccounts.PASSWORD);
        Account account = Preferences.getPreferences(app).newAccount();
        account.setEmail(address);
        account.setStoreUri(Store.createStoreUri(new ServerSettings("IMAP", "127.0.0.1", mail.getImap().getPort(),
                ConnectionSecurity.NONE, AuthType.PLAIN, address, TestAccounts.PASSWORD, null)));
        account.setTransportUri(Transport.createTransportUri(new ServerSettings("SMTP", "127.0.0.1",
                mail.getSmtp().getPort(), ConnectionSecurity.NONE, AuthType.PLAIN, address, TestAccounts.PASSWORD, null)));
        account.save(Preferences.getPreferences(app));
        return account;
    }

    /** GreenMail at fixed ports (SSL ones need the test's @ConscryptMode OFF); waits while another run on this machine holds them (up to 2 minutes). */
    public static GreenMail startMail(ServerSetup... setups) throws InterruptedException {
        for (int i = 0; ; i++) {
            GreenMail server = new GreenMail(setups);
            try {
                server.start();
                return server;
            } catch (IllegalStateException e) {
                server.stop();
                if (i == 240) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Starts the Activity with the Intent through its lifecycle, as Android does. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        open.add(controller);
        return controller.get();
    }

    /** Hands the Intent to the running screen, as Android does for a screen already on top. */
    public void deliver(Activity screen, Intent intent) {
        for (ActivityController<?> controller : open) {
            if (controller.get() == screen) {
                controller.newIntent(intent);
            }
        }
    }

    /** Opens the screen that the Activity started last (its Intent as the app built it). */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent + ", not " + type.getSimpleName());
        }
        return open(type, intent);
    }

    /** Runs the main looper and background work until the condition holds (at most 20 s). */
    public void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not reached");
    }

    public void stop() {
        try {
            for (ActivityController<?> controller : open) {
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            }
        } finally {
            backend.stop();
            mail.stop();
        }
    }
}
