/*
 * Runs the app's push client against servers started once for the class: a prosody XMPP server, a
 * backend HTTP server, and an open-platform server on that backend with one registered app. Before
 * each test, static push state is reset to look like a new process. start() binds the phone number
 * by broadcast, runs BackgroundService, waits for XmppService to log in, marks the service as
 * running and fires the heartbeat alarm until a node address is stored. Tests then publish through
 * platform.send and poll with until() for notifications, started activities and services, feedback
 * lists or a synced mailbox.
 */
package com.valvalio.openplatform.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jalnovia.mail.ui.comunication.MailScreens;
import com.jalnovia.standin.sdk.OpenPlatformServer;
import com.valvalio.openplatform.XmppServer;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.BackendServer;

/**
 * The XMPP push platform as the app runs it: the phone number bound by IPPushBindReceiver, the push
 * service started as Android starts it (it registers the device on prosody and logs in), its first
 * heartbeat subscribing the device's node, and messages that the platform's server publishes there
 * reaching their result. Each test is a new start of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PushPlatformTest {
    private static final String PHONE = "13800138000";
    private static XmppServer xmpp;
    private static BackendServer backend;
    private static OpenPlatformServer platform;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServers() throws Exception {
        // The open-platform server runs on the backend's HTTP server, so the backend must be up
        // before it.
        xmpp = XmppServer.start();
        backend = MailScreens.startBackend();
        platform = OpenPlatformServer.on(backend.http());
        platform.addApp("womail.openplatform", "womail.openplatform.secret");
    }

    @AfterClass
    public static void stopServers() throws Exception {
        platform.stop();
        backend.stop();
        xmpp.stop();
    }

    /** A new process: the push service not started yet, no connection. */
    @Before
    public void newProcess() throws Exception {
        // Clearing the start flag and dropping the static XmppService after disconnecting it makes
        // start() wait for a service and connection of its own instead of reusing the previous
        // test's.
        BackgroundService.startflag = false;
        if (ServiceFactory.xmppService != null) {
            ServiceFactory.xmppService.disconnect();
            ServiceFactory.xmppService = null;
        }
    }

    @Test
    public void theBindBroadcastBindsThePhoneNumberToTheDeviceAndTheUnbindOneUnbindsIt() throws Exception {
        // type 0 with mdn binds and type 1 unbinds; both take effect asynchronously, so the test
        // polls the platform instead of asserting at once.
        app.sendBroadcast(new Intent("com.jalnovia.mail.ippush.bind").putExtra("type", 0).putExtra("mdn", PHONE));
        ControlParamService device = new ControlParamService(app);
        // getClientId is null-checked first so the poll can run before an id is stored.
        until(() -> device.getClientId() != null && device.getClientId().equals(platform.clientOf(PHONE)));

        app.sendBroadcast(new Intent("com.jalnovia.mail.ippush.bind").putExtra("type", 1));
        until(() -> platform.clientOf(PHONE) == null);
    }

    @Test
    public void theDeviceRegistersLogsInAndLogsInAgainWhenTheNetworkComesBack() throws Exception {
        XmppService service = start();
        XMPPConnection first = service.getConnection();
        // The bare JID, with the resource after the slash dropped, must be the device's client id
        // at the push domain.
        assertEquals(new ControlParamService(app).getClientId() + "@push.example", first.getUser().split("/")[0]);

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity broadcast is expected to close the current
        // connection.
        shadowOf(network).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isConnected());

        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The reconnection comes from the ReconnectionReceiver alarm, fired by hand; the test
        // waits for a new, authenticated connection object and then checks that a page message
        // still arrives over it.
        fireReconnectionAlarm();
        until(() -> service.getConnection() != first && service.getConnection().isAuthenticated());
        platform.send(PHONE, message("1", "1", "web_url", "http://news.example/today.html"));
        until(() -> notification() != null);
    }

    @Test
    public void aMailMessageSynchronisesTheMailboxOfTheAccount() throws Exception {
        // MailScreens supplies its own mail servers and account; finally stops them even when the
        // wait fails.
        MailScreens mail = new MailScreens("IMAP", "smtp", "imap");
        try {
            start();
            mail.deliver(mail.mail("<news@x>", "news", null, 1000000L));
            // Type 2 with action 2 is a transparent message for the app; receiving it must sync
            // the account so the delivered mail appears in the local inbox.
            platform.send(PHONE, message("2", "2"));
            mail.until(() -> mail.account.getLocalStore().getFolder("INBOX").getMessages().size() == 1);
        } finally {
            mail.stop();
        }
    }

    @Test
    public void aPageMessageOpensThePageFromItsNotificationAndReportsReceiptAndClick() throws Exception {
        start();
        // send returns the task id under which the platform records feedback codes: 1 after
        // receipt, then 1 and 2 once the notification is tapped.
        String task = platform.send(PHONE, message("1", "1", "web_url", "http://news.example/today.html"));
        until(() -> platform.feedback(task).equals(Collections.singletonList("1")));

        // Sending the notification's content intent acts as the tap; Robolectric records the
        // activity it starts, which must view the pushed page.
        until(() -> notification()).contentIntent.send();
        Intent page = until(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://news.example/today.html", page.getDataString());
        until(() -> platform.feedback(task).equals(Arrays.asList("1", "2")));
    }

    @Test
    public void aReceiptThatFailedIsSentAgainWhenItsCheckComes() throws Exception {
        start();
        // The servers property is changed only while sending and waiting for the
        // ReFeedBackReceiver check alarm, and is restored in finally; the empty feedback below
        // shows the receipt did not reach the platform meanwhile.
        String servers = System.getProperty("womail.servers");
        System.setProperty("womail.servers", "127.0.0.1:9");
        String task;
        ShadowAlarmManager.ScheduledAlarm check;
        try {
            task = platform.send(PHONE, message("1", "1", "web_url", "http://news.example/today.html"));
            check = alarm(ReFeedBackReceiver.class);
        } finally {
            System.setProperty("womail.servers", servers);
        }
        assertEquals(Collections.emptyList(), platform.feedback(task));
        // Firing the check alarm after the property is restored sends the receipt again, so the
        // feedback becomes [1].
        alarms().fireAlarm(check);
        until(() -> platform.feedback(task).equals(Collections.singletonList("1")));
    }

    @Test
    public void aDownloadMessageDownloadsTheAppOnceItsDialogIsConfirmed() throws Exception {
        // 20000 bytes from a seeded Random, the same on each run, served at a path on the backend.
        byte[] apk = new byte[20000];
        new java.util.Random(1).nextBytes(apk);
        backend.addDownload("/apps/game.apk", apk);
        start();
        platform.send(PHONE, message("1", "3", "app_url", "http://" + backend.address() + "/apps/game.apk",
                "app_name", "Game", "confrim_title", "Download Game?", "confirm_content", "A new game"));

        // Robolectric records started services without running them, so the DownloadService intent
        // is taken and the service is built and started by hand.
        until(() -> notification()).contentIntent.send();
        Intent download = startedService(DownloadService.class);
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // The dialog's title comes from the message's confrim_title field; confirming it starts
        // the download.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Download Game?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls notification 101 until it shows the finished-download text, then compares the file
        // written to the app's files directory with the served bytes.
        until(() -> "下载完成，点击安装".equals(String.valueOf(
                shadowOf(notifications).getNotification(101).extras.getCharSequence(Notification.EXTRA_TEXT))));
        assertArrayEquals(apk, Files.readAllBytes(new File(app.getFilesDir(), "game.apk").toPath()));
    }

    @Test
    public void aDownloadThatTheServerRefusesEndsWithTheFailureNotice() throws Exception {
        // The backend has no download at this path; the service is started directly, without a
        // push message, and its dialog is confirmed.
        Intent download = new Intent(app, DownloadService.class).putExtra("app_name", "Game")
                .putExtra("app_url", "http://" + backend.address() + "/apps/missing.apk");
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> "网络连接不正常，下载失败".equals(String.valueOf(
                shadowOf(notifications).getNotification(101).extras.getCharSequence(Notification.EXTRA_TEXT))));
    }

    /**
     * Binds the phone number, runs the push service that this starts until it is logged in, then
     * lets its first heartbeat come, with the service among the running ones as Android lists
     * them: it subscribes the device's node.
     */
    private XmppService start() throws Exception {
        app.sendBroadcast(new Intent("com.jalnovia.mail.ippush.bind").putExtra("type", 0).putExtra("mdn", PHONE));
        // startedService waits for the intent that the bind broadcast led to, and
        // BackgroundService is built with it and started as Android would.
        Robolectric.buildService(BackgroundService.class, startedService(BackgroundService.class)).create()
                .startCommand(0, 1);
        XmppService service = until(() -> ServiceFactory.getXmppService());
        until(() -> service.getConnection() != null && service.getConnection().isAuthenticated());

        // Set before the alarm fires so the heartbeat finds BackgroundService listed as running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BackgroundService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        fireReconnectionAlarm();
        // A non-empty node address shows the heartbeat subscribed the device's node; the final
        // idle runs whatever that left queued.
        until(() -> !new ControlParamService(app).getNodeAddress().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** Fires the alarm that brings ReconnectionReceiver (the heartbeat, or the reconnection after a network change). */
    private void fireReconnectionAlarm() throws Exception {
        alarms().fireAlarm(alarm(ReconnectionReceiver.class));
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm that brings the receiver of that class (waits for it). */
    private ShadowAlarmManager.ScheduledAlarm alarm(Class<?> receiver) throws Exception {
        return until(() -> {
            for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms().getScheduledAlarms()) {
                // Matches on the class name of the component in the PendingIntent's saved intent;
                // returning null keeps until() polling.
                if (receiver.getName().equals(shadowOf(scheduled.operation).getSavedIntent().getComponent().getClassName())) {
                    return scheduled;
                }
            }
            return null;
        });
    }

    /** The intent that started the service of that class (waits for it). */
    private Intent startedService(Class<?> type) throws Exception {
        return until(() -> {
            // getNextStartedService takes intents off Robolectric's queue, so intents for other
            // services met on the way are consumed and dropped.
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                if (type.getName().equals(intent.getComponent().getClassName())) {
                    return intent;
                }
            }
            return null;
        });
    }

    /** The push message's notification, null before it is shown. */
    private Notification notification() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            // Matched by the title that message() sets; String.valueOf turns a missing title into
            // the text null instead of throwing.
            if ("Pushed".equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return notification;
            }
        }
        return null;
    }

    /** A message of the type (1 notified, 2 transparent) and action (1 page, 2 app, 3 download) for this app, with more fields. */
    private Map<String, String> message(String type, String action, String... fields) {
        // Insertion order is kept, and the extra fields go in after the defaults as name, value
        // pairs, so a repeated name replaces its default. Example: the fields web_url and a URL
        // add one entry after alert and vibrate.
        Map<String, String> message = new LinkedHashMap<String, String>();
        message.put("msg_type", type);
        message.put("received_action", action);
        message.put("app_package", app.getPackageName());
        message.put("msg_title", "Pushed");
        message.put("msg_content", "content");
        message.put("alert", "0");
        message.put("vibrate", "0");
        for (int i = 0; i < fields.length; i += 2) {
            message.put(fields[i], fields[i + 1]);
        }
        return message;
    }

    /**
     * Runs the main looper until the value is there (true, or not null), at most 30 s; returns it.
     */
    private static <T> T until(Callable<T> value) throws Exception {
        // Each round idles the main looper, calls value and returns any result that is neither
        // null nor Boolean.FALSE; otherwise it sleeps 50 ms. 600 rounds give about 30 s before the
        // AssertionError, so a Boolean poll returns true and an object poll returns the object
        // itself.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("not reached");
    }
}
