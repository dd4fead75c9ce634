/*
 * Tests the main screen end to end under Robolectric, with real mail and back-end servers running
 * on this machine. setUp starts GreenMail for SMTP and IMAP and a BackendServer on the port that
 * womail.servers names. It also saves two mail-core accounts, alice then bob, makes alice current,
 * marks the guide shown and reports a connected Wi-Fi network. Each test launches SplashActivity
 * with the app's launch intent, waits for it to start MainActivity, and opens that activity
 * through MailServers.open, so tearDown's closeAll destroys it before the servers stop. Some tests
 * set the back end up first (boot ad, start animation, SIM number) and then poll preferences or
 * files while settling the main looper.
 */
package com.jalnovia.mail.ui.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.comunication.MessageListFragment;
import com.jalnovia.mail.ui.mainpage.activity.AppBootAdActivity;
import com.jalnovia.mail.ui.mainpage.fragment.ContactPulseFragment;
import com.jalnovia.mail.ui.mainpage.fragment.DiscoverFragment;
import com.jalnovia.mail.ui.mainpage.fragment.MainPagePocketFragment;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.TestAccounts;
import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.Transport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.BackendServer;

/** The main screen as the splash opens it for two saved accounts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Started by TestAccounts.startServer with SMTP and IMAP; each saved account's store and
     * transport URIs point at the ports it actually bound.
     */
    private GreenMail mail;
    private BackendServer backend;
    private Application app;

    /** A mail-core account on the test server and its entry in the app's account list. */
    private MailAccount account(String address) {
        // Creates the GreenMail user with the address as both login and mailbox and password
        // "secret", the same credentials written into the store and transport URIs below.
        mail.setUser(address, address, "secret");
        // The UUID of this mail-core account is what ties it to the MailAccount entry this method
        // returns; the account is written only by the save call further down.
        Account account = Preferences.getPreferences(app).newAccount();
        account.setEmail(address);
        account.setStoreUri(Store.createStoreUri(new ServerSettings("IMAP", "127.0.0.1", mail.getImap().getPort(),
                ConnectionSecurity.NONE, AuthType.PLAIN, address, "secret", null)));
        account.setTransportUri(Transport.createTransportUri(new ServerSettings("SMTP", "127.0.0.1",
                mail.getSmtp().getPort(), ConnectionSecurity.NONE, AuthType.PLAIN, address, "secret", null)));
        account.save(Preferences.getPreferences(app));
        MailAccountService.getInstance().setAccountUsed(address, true); // logged in before
        // The entry for the app's account list carries only the address and the mail-core UUID.
        MailAccount entry = new MailAccount();
        entry.setMail(address);
        entry.setUuid(account.getUuid());
        return entry;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // DialogUtils gets the Application before any activity is built in a test.
        DialogUtils.init(app);
        // GreenMail has to be running before account() below reads its IMAP and SMTP ports.
        mail = TestAccounts.startServer("smtp", "imap");
        // startBackend retries a held port up to 240 times, 500 ms apart, so a parallel run can
        // delay setUp by up to about 2 minutes.
        backend = MailServers.startBackend();
        // The "common" account database is opened ahead of the account writes below.
        WoMailApplication.getInstance().openAccountDatabase("common");
        MailAccount alice = account("alice@example.com");
        MailAccount bob = account("bob@example.com");
        // The list order, alice then bob, is the order the drawer test expects its account names
        // in.
        MailAccountService.getInstance().saveAccounts(new ArrayList<MailAccount>(Arrays.asList(alice, bob)));
        // alice starts as the current account; the drawer test later switches to bob and polls
        // getCurrentMail for the change.
        MailAccountService.getInstance().setCurrentAccount(alice.getMail(), alice.getUuid());
        // With the guide marked shown, the splash does not route to GuideActivity (see
        // SplashActivityTest's routing tests) and moves on towards the main screen.
        MailAccountService.getInstance().setGuideShown(true);
        wifi(app);
    }

    /** The device is on Wi-Fi; each network is named as Android names it (Robolectric leaves the names empty). */
    private static void wifi(Context context) {
        // A connected, available Wi-Fi NetworkInfo with subtype 0; it is installed both as the
        // Wi-Fi entry and as the active network.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(cm).setActiveNetworkInfo(info);
        // Every network the shadow reports gets a type name through reflection on mTypeName:
        // "WIFI" for the Wi-Fi type and "MOBILE" for any other.
        for (NetworkInfo each : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(each, "mTypeName",
                    each.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    @After
    public void tearDown() {
        // The screens opened in the test are destroyed before the servers they talk to are
        // stopped.
        MailServers.closeAll();
        backend.stop();
        mail.stop();
    }

    /**
     * Launches the splash with the launcher intent, waits up to 5 s for it to start MainActivity,
     * and opens MainActivity with exactly that intent; the test fails if no such start is seen.
     */
    private MainActivity start() throws Exception {
        Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent intent = MailServers.awaitStarted(MainActivity.class, 5);
        assertNotNull(intent);
        return MailServers.open(MainActivity.class, intent);
    }

    /**
     * Inflates each adapter row with a null convertView and collects the text of rows that contain
     * drawer_account_name; rows without that view are skipped, so list indexes need not match
     * adapter positions.
     */
    private static List<String> drawerAccounts(MainActivity main) {
        ListView drawer = (ListView) main.findViewById(R.id.edlv_main_page_left_drawer);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            TextView name = (TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.drawer_account_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void tabsOpenTheDrawerSwitchesAccountsAndBackTwiceExits() throws Exception {
        MainActivity main = start();
        // Gives the checks that start with the screen one second of looper and background time
        // before polling.
        MailServers.settle(1000);
        // No boot ad on the back end: once the start's checks are answered, no ad page opens.
        for (int i = 0; i < 50 && !"empty".equals(WoMailApplication.getDefaultPreferences().getString("updateStartAnimation", "")); i++) {
            MailServers.settle(200);
        }
        assertNull(MailServers.awaitStarted(AppBootAdActivity.class, 2));
        assertTrue(main.currentFragment instanceof MessageListFragment);
        // Each tab click replaces currentFragment; the last click brings back the mail list, the
        // same fragment type the screen opened with.
        main.findViewById(R.id.rl_main_page_pluse).performClick();
        assertTrue(main.currentFragment instanceof ContactPulseFragment);
        main.findViewById(R.id.rl_main_page_find).performClick();
        assertTrue(main.currentFragment instanceof DiscoverFragment);
        main.findViewById(R.id.rl_main_page_pocket).performClick();
        assertTrue(main.currentFragment instanceof MainPagePocketFragment);
        main.findViewById(R.id.rl_main_page_contact).performClick();
        assertTrue(main.currentFragment instanceof MessageListFragment);

        assertEquals(Arrays.asList("alice@example.com", "bob@example.com"), drawerAccounts(main));
        ListView drawer = (ListView) main.findViewById(R.id.edlv_main_page_left_drawer);
        // Adapter position 2, not 1, holds bob: drawerAccounts skips rows without an account name,
        // so bob's row sits after at least one such row.
        View bobRow = drawer.getAdapter().getView(2, null, drawer);
        // The click goes to the row's drawer_item_bg child rather than to the row view itself.
        bobRow.findViewById(R.id.drawer_item_bg).performClick();
        // The account switch does not happen at once, so this polls up to 100 rounds of 200 ms,
        // about 20 s, for the current mail to become bob's.
        for (int i = 0; i < 100 && !"bob@example.com".equals(MailAccountService.getInstance().getCurrentMail()); i++) {
            MailServers.settle(200);
        }
        assertEquals("bob@example.com", MailAccountService.getInstance().getCurrentMail());

        // The first back press only shows the toast asserted next; the second press, right after,
        // finishes the activity. The KeyEvent argument is null, so only the key code is passed.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aPushsClickWithoutAJumpTypeThatNamesATabOpensTheMainScreen() throws Exception {
        Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent intent = MailServers.awaitStarted(MainActivity.class, 5);
        // Push-click extras are added to the intent that the splash produced, with FragmentMessage
        // set to 2; the screen still opens on the mail list.
        intent.putExtra("click", "1").putExtra("content", "news").putExtra("FragmentMessage", 2);
        MainActivity main = MailServers.open(MainActivity.class, intent);
        assertTrue(main.currentFragment instanceof MessageListFragment);
    }

    @Test
    public void theBootAdOpensAndTheStartAnimationIsKeptForTheSplash() throws Exception {
        // The back end will advertise this page URL as the boot ad; the test expects it as the url
        // extra of AppBootAdActivity.
        backend.setBootAd("http://127.0.0.1/promotion.html");
        // Eight bytes; only this length is compared with the saved file's size.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
        backend.setStartAnimation(png);
        start();
        // Waits up to 10 s, twice as long as start() allows for MainActivity.
        Intent ad = MailServers.awaitStarted(AppBootAdActivity.class, 10);
        assertNotNull(ad);
        assertEquals("http://127.0.0.1/promotion.html", ad.getStringExtra("url"));
        // The back end's animation is saved under this name in the app's files directory; the loop
        // below polls up to 10 s until the file's size equals the 8 bytes sent.
        File animation = new File(app.getFilesDir(), "start_anmiation.png");
        for (int i = 0; i < 50 && animation.length() != png.length; i++) {
            MailServers.settle(200);
        }
        assertEquals(png.length, animation.length());
    }

    @Test
    public void withoutAWoAccountTheSimsNumberIsLookedUpByItsImsi() throws Exception {
        // Registers IMSI 460019876543210 with the back end as belonging to number 13198765432.
        backend.addSim("460019876543210", "13198765432");
        // READ_PHONE_STATE is granted so the subscriber id set on the shadow TelephonyManager can
        // be read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460019876543210");
        start();
        // The looked-up number ends up in the LoginTokenPhone preference; this polls up to 50
        // rounds of 200 ms.
        for (int i = 0; i < 50 && !"13198765432".equals(WoMailApplication.getDefaultPreferences().getString("LoginTokenPhone", "")); i++) {
            MailServers.settle(200);
        }
        assertEquals("13198765432", WoMailApplication.getDefaultPreferences().getString("LoginTokenPhone", ""));
    }
}
