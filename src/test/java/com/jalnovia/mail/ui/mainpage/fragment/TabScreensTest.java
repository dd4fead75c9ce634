/*
 * Runs the main screen's discover and pocket tabs, the pages they start, and the app's handling of
 * pushes under Robolectric, against the back end that a fresh Screens holds for each test. push
 * builds push bundles with a title, content and jump extras. These are then turned into intents by
 * PushFlags through jump, delivered to an open screen, or handed to the push receiver and router
 * to produce a notification. toast waits until the newest toast's text matches exactly. The router
 * test also binds the push SDK to its Android service and waits for a client id before pushing.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.FlowManager;
import com.jalnovia.mail.core.manager.FreeflowManager;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.push.IPPushBindReceiver;
import com.jalnovia.mail.core.service.UpdateService;
import com.jalnovia.mail.core.test.DiscoverTest;
import com.jalnovia.mail.ui.account.AccountSettingHelper;
import com.jalnovia.mail.ui.base.BaseWebActivity;
import com.jalnovia.mail.ui.comunication.MessageListFragment;
import com.jalnovia.mail.ui.contactlife.appflow.AppFlowOrderActivity;
import com.jalnovia.mail.ui.discover.app.AppShowDetailActivity;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.mainpage.activity.DialogActivity;
import com.jalnovia.mail.ui.mainpage.activity.FreeflowAuthenDialogActivity;
import com.jalnovia.mail.ui.mainpage.activity.LinkPushActivity;
import com.jalnovia.mail.ui.mainpage.activity.Screens;
import com.jalnovia.mail.ui.mainpage.oauth2.AddAccountActivity;
import com.jalnovia.mail.ui.mainpage.receiver.PushFlags;
import com.jalnovia.mail.ui.mainpage.receiver.WoMaliPushBroadReceiver;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;
import com.jalnovia.standin.sdk.PushServer;
import com.melletix.k9.TestAccounts;
import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.Transport;
import com.wo.android.push.PushManager;
import com.wo.android.push.PushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The main screen's discover and pocket tabs and the pages they lead to: the portal page, the
 * native discover content (task 32769) and an app's page; the data balance, a data package
 * ordered with the shop's SMS code, free flow authorized by an SMS code; a push from the router
 * syncs the inbox or shows its notification, a clicked push opens the tab or screen its jump names,
 * one shown as a dialog opens its page when confirmed, and a push bind without a client id is tried
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class TabScreensTest {
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        // Unlike the pocket test, setUp performs no token login; the push-bind test reads an alarm
        // that already exists before any of its steps run.
        screens = new Screens("18600000005");
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    /** A push as the push SDK hands it on: title, content and the jump in its extras. */
    private static Bundle push(String jumpType, String uiName, String url) {
        // The jump keys sit in a nested extras bundle, and tests change the returned bundle to
        // drop the title or add PARAMTYPE.
        Bundle extras = new Bundle();
        extras.putString("JUMPTYPE", jumpType);
        extras.putString("JUMPUINAME", uiName);
        extras.putString("JUMPURL", url);
        Bundle push = new Bundle();
        push.putString("title", "WoMail");
        push.putString("content", "news for you");
        push.putBundle("extras", extras);
        return push;
    }

    private Intent jump(Bundle push) {
        // Only builds the intent; tests either check its target or open it.
        return PushFlags.createJumpIntent(screens.app, push);
    }

    private void toast(String text) throws Exception {
        // Compares against the whole text of the newest toast only.
        screens.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theDiscoverTabLoadsThePortalWithTheAccountsToken() throws Exception {
        MainActivity main = screens.open(MainActivity.class, new Intent(screens.app, MainActivity.class));
        main.findViewById(R.id.rl_main_page_find).performClick();
        screens.until(() -> main.currentFragment instanceof DiscoverFragment);
        // The fragment's webView field is read directly, and its shadow reports the last URL it
        // loaded.
        WebView portal = ((DiscoverFragment) main.currentFragment).webView;
        String url = shadowOf(portal).getLastLoadedUrl();
        // the portal's address, sent to this machine by the servers setting
        assertTrue(url, url.startsWith("http://" + screens.backend.address() + "/appFound/appFound.do?access_token=T_"));
        // The token after T_ varies, so only the start and the platform suffix are fixed.
        assertTrue(url, url.endsWith("&platform=android"));
    }

    @Test
    public void aLinkTappedInThePortalOpensWithoutATextAboutIt() throws Exception {
        MainActivity main = screens.open(MainActivity.class, new Intent(screens.app, MainActivity.class));
        main.findViewById(R.id.rl_main_page_find).performClick();
        screens.until(() -> main.currentFragment instanceof DiscoverFragment);
        WebView portal = ((DiscoverFragment) main.currentFragment).webView;
        String link = "http://" + screens.backend.address() + "/wap/news/list.html";
        // Calls the client as a tap in the page would, and the link must then be loaded in the
        // same view.
        shadowOf(portal).getWebViewClient().shouldOverrideUrlLoading(portal, link);
        assertEquals(link, shadowOf(portal).getLastLoadedUrl());
        // Passes if no toast was shown at all, or if the newest one does not mention the link.
        assertTrue(ShadowToast.shownToastCount() == 0 || !ShadowToast.getTextOfLatestToast().contains(link));
    }

    @Test
    public void theBackEndsServicesShowAndAnAppsPageOpensAndDownloads() throws Exception {
        String page = "http://" + screens.backend.address() + "/apps/weather.html";
        // The back end's discover list holds one item named Weather, whose page is also on the
        // back end.
        screens.backend.addDiscoverItem(false, "Weather", page);
        Intent intent = new Intent(screens.app, DiscoverTest.class);
        intent.putExtra("discover_key_model_name", "discover");
        intent.putExtra("discover_key_action_type", "201");
        intent.putExtra("discover_key_url", page);
        DiscoverTest discover = screens.open(DiscoverTest.class, intent);
        // A toast naming Weather shows that the back end's reply reached the screen.
        screens.until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("Weather"));
        // before the reply the screen showed the default services: 生活 on this machine too
        assertTrue(ShadowLog.getLogsForTag("DiscoverTest").stream().anyMatch(
                log -> log.msg.contains("serviceUrl=http://" + screens.backend.address() + "/index.html?fcity=")));

        // The screen starts the item's detail page, which loads the item's URL.
        AppShowDetailActivity app = screens.next(discover, AppShowDetailActivity.class);
        WebView web = (WebView) app.findViewById(com.melletix.k9.R.id.webview);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // the page's download link asks, then downloads through the update service
        String apk = "http://" + screens.backend.address() + "/apps/weather.apk";
        // The arguments follow DownloadListener: URL, user agent, content disposition, MIME type
        // and a length of 7 bytes.
        shadowOf(web).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 7);
        screens.confirm();
        // Confirming starts the update service with the download URL as its path extra.
        assertEquals(apk, screens.startedService(UpdateService.class).getStringExtra("path"));
    }

    @Test
    public void thePocketTabShowsTheDataLeftAndOpensTheMagazine() throws Exception {
        // The back end reports a flow of 120 and 500; 500 less 120 gives the 380 checked below.
        screens.backend.setFlow(screens.number, 120, 500);
        MainActivity main = screens.open(MainActivity.class, new Intent(screens.app, MainActivity.class));
        main.findViewById(R.id.rl_main_page_pocket).performClick();
        // collections while the reply comes: the page keeps its reply handler (the client does only weakly)
        Thread collector = new Thread(() -> {
            try {
                while (true) {
                    System.gc();
                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
                // the reply came
            }
        });
        // Forcing a collection every 50 ms means a reply handler held only weakly would be gone
        // before the reply arrives.
        collector.start();
        try {
        // The manager's value has one decimal place, while the labels checked below show two.
        screens.until(() -> "380.0".equals(FlowManager.getInstance().getLeaveFlow(screens.number)));
        } finally {
            // Ends the loop through its sleep, whether the wait passed or threw.
            collector.interrupt();
        }
        assertEquals("500.00", ((TextView) main.findViewById(R.id.pocket_flow_num)).getText().toString());
        assertEquals("380.00", ((TextView) main.findViewById(R.id.pocket_remain_flow)).getText().toString());

        // The weekly entry opens a web page on the back end that carries the number as mobile.
        main.findViewById(R.id.pocket_weekly).performClick();
        BaseWebActivity page = screens.next(main, BaseWebActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.base_wv_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://" + screens.backend.address() + "/wap/monthly/monthNewsList.html?mobile="));
    }

    @Test
    public void aDataPackageIsOrderedWithTheShopsSmsCode() throws Exception {
        screens.backend.addProduct("p20", "20元300M国内流量包-3G后付费", "20", "1");
        screens.backend.addProduct("p99", "99元国际漫游包", "99", "1"); // not one this page offers
        screens.backend.setOrdersPaid(true); // the shop answers unpaid unless a test pays
        // A bare Activity is the starting screen, so next can find what it starts.
        Activity pocket = screens.open(Activity.class, new Intent(screens.app, Activity.class));
        AppFlowOrderActivity.start(pocket); // as the pocket list's flow entry starts it
        AppFlowOrderActivity order = screens.next(pocket, AppFlowOrderActivity.class);
        toast("待处理"); // the packages came
        order.findViewById(R.id.radio_twenty_package).performClick();
        order.findViewById(R.id.button_get_code).performClick();
        // Waits until the back end has issued a code to this number, then types that exact code.
        screens.until(() -> screens.backend.lastVerifyCode(screens.number) != null);
        ((EditText) order.findViewById(R.id.code_edit_text)).setText(screens.backend.lastVerifyCode(screens.number));
        order.findViewById(R.id.code_button).performClick();
        toast("订阅成功");
        assertTrue(order.isFinishing());
        // Exactly one order exists, for the 20 package; the 99 package was never ordered.
        assertEquals(Collections.singletonList("p20"), screens.backend.orders(screens.number));
    }

    @Test
    public void freeFlowIsAuthorizedWithAnSmsCode() throws Exception {
        // The account starts in the on state, and a successful authorization moves it to active.
        FreeflowManager.getInstance().updateAccountStatus(screens.number, FreeflowManager.STATUS_ON);
        // as FreeflowManager.showAuthDialog opens it
        FreeflowAuthenDialogActivity dialog = screens.open(FreeflowAuthenDialogActivity.class,
                new Intent(screens.app, FreeflowAuthenDialogActivity.class));
        // The dialog lists the number that the code is sent to.
        assertEquals(screens.number, ((TextView) dialog.findViewById(R.id.freeflow_contentlist_tv)).getText().toString());
        dialog.findViewById(R.id.freeflow_sendcode_bt).performClick();
        screens.until(() -> screens.backend.lastVerifyCode(screens.number) != null);

        EditText code = (EditText) dialog.findViewById(R.id.freeflow_code_et);
        // Picks whichever of two six-digit codes differs from the issued one, so this attempt is
        // always wrong.
        code.setText("000000".equals(screens.backend.lastVerifyCode(screens.number)) ? "111111" : "000000");
        dialog.findViewById(R.id.dialog_btn_right).performClick();
        toast("wrong verify code"); // the server's words; the dialog stays
        // A refused code leaves the dialog open for another try.
        assertTrue(!dialog.isFinishing());

        // The issued code now succeeds, turning free flow on both at the back end and locally.
        code.setText(screens.backend.lastVerifyCode(screens.number));
        dialog.findViewById(R.id.dialog_btn_right).performClick();
        toast("开启免流成功");
        assertTrue(dialog.isFinishing());
        assertTrue(screens.backend.freeflowOn(screens.number));
        assertEquals(FreeflowManager.STATUS_ACTIVE, FreeflowManager.getInstance().getAccountStatus(screens.number));
    }

    @Test
    public void freeFlowServersKeepTheSslPortsOfAnSslAccount() {
        // Both servers use SSL, on ports 993 and 465, before the free-flow servers are applied.
        screens.account.setStoreUri(Store.createStoreUri(new ServerSettings("IMAP", "127.0.0.1", 993,
                ConnectionSecurity.SSL_TLS_REQUIRED, AuthType.PLAIN, screens.address, TestAccounts.PASSWORD, null)));
        screens.account.setTransportUri(Transport.createTransportUri(new ServerSettings("SMTP", "127.0.0.1", 465,
                ConnectionSecurity.SSL_TLS_REQUIRED, AuthType.PLAIN, screens.address, TestAccounts.PASSWORD, null)));
        new AccountSettingHelper().applyFreeFlowServers(screens.account);
        assertEquals(993, Store.decodeStoreUri(screens.account.getStoreUri()).port);
        // Applying the free-flow servers keeps both ports.
        assertEquals(465, Transport.decodeTransportUri(screens.account.getTransportUri()).port);
    }

    @Test
    public void aClickedPushOpensTheTabOrScreenItNames() throws Exception {
        MainActivity main = screens.open(MainActivity.class, new Intent(screens.app, MainActivity.class));
        // Each native screen name switches the main screen's current fragment.
        screens.deliver(main, jump(push("native", "Discovery", "")));
        assertTrue(main.currentFragment instanceof DiscoverFragment);
        screens.deliver(main, jump(push("native", "Pocket", "")));
        assertTrue(main.currentFragment instanceof MainPagePocketFragment);
        screens.deliver(main, jump(push("native", "MailList", "")));
        assertTrue(main.currentFragment instanceof MessageListFragment);

        // Feedback and AddNewAccount lead away from the main screen; only the intents' targets are
        // checked, and nothing is opened.
        assertEquals(SendMailActivity.class.getName(), jump(push("native", "Feedback", "")).getComponent().getClassName());
        assertEquals(AddAccountActivity.class.getName(), jump(push("native", "AddNewAccount", "")).getComponent().getClassName());

        String page = "http://" + screens.backend.address() + "/activity/summer.html";
        // A wap jump opens the link page, which loads JUMPURL.
        LinkPushActivity link = screens.open(LinkPushActivity.class, jump(push("wap", "", page)));
        assertEquals(page, shadowOf((WebView) link.findViewById(R.id.web_link_push)).getLastLoadedUrl());
    }

    @Test
    public void aLinkPushWithoutAScreenNameOpensItsPage() throws Exception {
        // A null screen name must still route a wap push to the link page, as an empty one does.
        Bundle push = push("wap", null, "http://" + screens.backend.address() + "/activity/summer.html");
        assertEquals(LinkPushActivity.class.getName(), jump(push).getComponent().getClassName());
    }

    @Test
    public void aLinkWithAQueryGetsTheNumberAsOneMoreParameter() throws Exception {
        Bundle push = push("wap", "", "http://" + screens.backend.address() + "/activity/summer.html?day=1");
        push.getBundle("extras").putString("PARAMTYPE", "1"); // the page is given the account's number
        LinkPushActivity link = screens.open(LinkPushActivity.class, jump(push));
        // Parsing the URL lets the checks ignore parameter order; only the presence of mobile is
        // checked, not its value.
        android.net.Uri loaded = android.net.Uri.parse(shadowOf((WebView) link.findViewById(R.id.web_link_push)).getLastLoadedUrl());
        assertEquals("1", loaded.getQueryParameter("day"));
        assertTrue(loaded.getQueryParameter("mobile") != null);
    }

    @Test
    public void aFileChosenForAPagesFileInputIsHandedToThePage() throws Exception {
        LinkPushActivity link = screens.open(LinkPushActivity.class,
                jump(push("wap", "", "http://" + screens.backend.address() + "/activity/summer.html")));
        WebView web = (WebView) link.findViewById(R.id.web_link_push);
        List<android.net.Uri[]> given = new ArrayList<>();
        // given collects what the page receives, and returning true promises that the callback
        // will be called.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, given::add, null));

        File file = File.createTempFile("upload", ".txt");
        file.deleteOnExit();
        // Answers the chooser that the activity started for a result, with a single file.
        shadowOf(link).receiveResult(shadowOf(link).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(file)));
        assertEquals(1, given.size());
        // The page gets one array holding just that file's URI.
        assertEquals(List.of(android.net.Uri.fromFile(file)), Arrays.asList(given.get(0)));
    }

    @Test
    public void aPushFromTheRouterSyncsTheInboxOrShowsItsNotification() throws Exception {
        // The router listens on its fixed port and reaches the back end over HTTP; the app's key
        // and secret are registered next.
        PushServer router = PushServer.start(PushServer.ROUTER_PORT, screens.backend.http());
        try {
            router.addApp("womail.android", "womail.android.secret");
            // Android's part: the push service runs and answers the SDK's bind; then the app's start
            PushService service = Robolectric.buildService(PushService.class).create().get();
            // Robolectric hands this binder back for any bind to PushService.
            shadowOf(screens.app).setComponentNameAndServiceForBindService(
                    new ComponentName(screens.app, PushService.class), service.onBind(new Intent()));
            PushManager.init(screens.app);
            // Registration is done once a client id shows up in the app preferences.
            screens.until(() -> WoMailApplication.getAppPreferences().getString("clientId", null) != null);
            String clientId = WoMailApplication.getAppPreferences().getString("clientId", null);
            // the registered client is bound to the account's number on the back end
            screens.until(() -> clientId.equals(screens.backend.pushClient(screens.number)));

            // A message is put in the account's GreenMail inbox before the push tells the app
            // about new mail for this number.
            screens.mail.getUserManager().getUser(screens.address).deliver(TestAccounts.message("hello", "hi"));
            router.pushToClient(clientId, 2, "{\"title\":\"新邮件\",\"content\":\"//UID:42\",\"extras\":{\"accountName\":\""
                    + screens.number + "\"}}");
            // The push leads to a sync that brings the single message into the local inbox.
            screens.until(() -> screens.account.getLocalStore().getFolder("INBOX").getMessageCount() == 1);

            // no screen shown: the app is in the background (the process's tracker of screens is the
            // first test's Application's, which may have left a screen in front)
            ReflectionHelpers.setField(WoMailApplication.getInstance().getAppStateMonitor(), "foreground", false);
            router.pushToClient(clientId, 2, "{\"title\":\"WoMail\",\"content\":\"news for you\",\"extras\":"
                    + "{\"JUMPTYPE\":\"native\",\"JUMPUINAME\":\"Pocket\"}}");
            NotificationManager notifications = (NotificationManager) screens.app.getSystemService(Context.NOTIFICATION_SERVICE);
            // With the app in the background, the jump push becomes a notification showing the
            // push's content.
            screens.until(() -> shadowOf(notifications).getNotification(2) != null);
            Notification shown = shadowOf(notifications).getNotification(2);
            assertEquals("news for you", shown.extras.getString(Notification.EXTRA_TEXT));
            // its click jumps as PushFlags routes the push (the pocket tab of the main screen)
            Intent click = shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), click.getComponent().getClassName());
            assertEquals(3, click.getIntExtra("FragmentMessage", 0));
        } finally {
            router.stop();
        }
    }

    @Test
    public void aPushWithoutATitleIsShownAsItsNotification() throws Exception {
        // Marks the app as being in the background, so the receiver shows a notification instead
        // of a screen.
        ReflectionHelpers.setField(WoMailApplication.getInstance().getAppStateMonitor(), "foreground", false);
        Bundle push = push("wap", "", "http://" + screens.backend.address() + "/activity/summer.html");
        // Even without a title, the notification still shows the push's content.
        push.remove("title");
        // The receiver is called directly, without going through the router.
        new WoMaliPushBroadReceiver().onMessageReceived(screens.app, push);
        NotificationManager notifications = (NotificationManager) screens.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("news for you", shadowOf(notifications).getNotification(2).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aPushBindWithoutAClientIdIsTriedAgainTenSecondsLater() throws Exception {
        // the login bound the number before the push had a client id: a retry is set for ten seconds on
        AlarmManager alarms = (AlarmManager) screens.app.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm is the retry, and its operation targets IPPushBindReceiver.
        ShadowAlarmManager.ScheduledAlarm retry = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(IPPushBindReceiver.class.getName(), shadowOf(retry.operation).getSavedIntent().getComponent().getClassName());
        // ten seconds on, Android fires it: the retry binds again and, still without a client id, sets the next one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        shadowOf(alarms).fireAlarm(retry);
        // Running the main looper lets the fired broadcast reach the receiver, which sets the next
        // alarm.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).peekNextScheduledAlarm();
        // The next retry lies at least 10000 ms after the first one and carries the number as mdn.
        assertTrue(next.triggerAtTime >= retry.triggerAtTime + 10000);
        assertEquals(screens.number, shadowOf(next.operation).getSavedIntent().getStringExtra("mdn"));
    }

    @Test
    public void aPushShownAsADialogOpensItsPageWhenConfirmed() throws Exception {
        String page = "http://" + screens.backend.address() + "/activity/summer.html";
        Intent intent = new Intent(screens.app, DialogActivity.class); // as dispatchPush builds it
        // The push bundle goes in as bundle_dialog, and the dialog shows its content.
        intent.putExtra("bundle_dialog", push("wap", "", page));
        DialogActivity dialog = screens.open(DialogActivity.class, intent);
        assertEquals("news for you", ((TextView) dialog.findViewById(R.id.dialog_activity_content)).getText().toString());
        // Confirming finishes the dialog and starts the link page for the push's URL.
        dialog.findViewById(R.id.dialog_activity_sure).performClick();
        assertTrue(dialog.isFinishing());
        screens.until(() -> shadowOf(dialog).peekNextStartedActivity() != null);
        LinkPushActivity link = screens.next(dialog, LinkPushActivity.class);
        assertEquals(page, shadowOf((WebView) link.findViewById(R.id.web_link_push)).getLastLoadedUrl());
    }
}
