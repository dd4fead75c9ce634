package com.jalnovia.mail.ui.mainpage.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

    /**
     * As a login through the login screen leaves the account: its tokens issued for the number, the
     * access token its mailbox password. Returns the access token.
     */
    public String tokenLogin() {
        String reply = backend.tokenReply(number);
        MailAccountService.getInstance().saveOauthEntry(address, reply + "+" + System.currentTimeMillis());
        String token = com.google.gson.JsonParser.parseString(reply).getAsJsonObject().get("access_token").getAsString();
        mail.setUser(address, address, token);
        account.setStoreUri(Store.createStoreUri(new ServerSettings("IMAP", "127.0.0.1", mail.getImap().getPort(),
                ConnectionSecurity.NONE, AuthType.PLAIN, address, token, null)));
        account.save(Preferences.getPreferences(app));
        return token;
    }

    /** GreenMail at fixed ports (SSL needs @ConscryptMode OFF); waits while another run holds them. */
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
    public <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent + ", not " + type.getSimpleName());
        }
        return open(type, intent);
    }

    /** The Intent the screen started last for a result. */
    public static Intent request(Activity from) {
        return shadowOf(from).peekNextStartedActivityForResult().intent;
    }

    /** Hands the finished screen's result to the one that started it for that request. */
    public static void back(Activity from, Activity to, Intent request) {
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The last start of that service. */
    public Intent startedService(Class<?> type) {
        Intent found = null;
        for (Intent each; (each = shadowOf(app).getNextStartedService()) != null; ) {
            found = type.getName().equals(each.getComponent().getClassName()) ? each : found;
        }
        return found;
    }

    /** Taps the first item of the row's swipe menu. */
    public static void swipeMenu(ListView list, int position) {
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        ((ViewGroup) row.getChildAt(row.getChildCount() - 1)).getChildAt(0).performClick();
    }

    public static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Confirms the dialog on screen. */
    public void confirm() throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> true);
    }

    /** Waits for the dialog that tells the text, and confirms it. */
    public void confirm(String text) throws Exception {
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(text));
        confirm();
    }

    /** The device's records (contacts, call log, SMS): the rows served at each authority. */
    public static class DeviceRecords extends ContentProvider {
        public static final Map<String, Object[][]> ROWS = new HashMap<>();

        public static void serve(String authority, Object[]... rows) {
            ROWS.put(authority, rows);
            Robolectric.setupContentProvider(DeviceRecords.class, authority);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS.get(uri.getAuthority())) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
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
