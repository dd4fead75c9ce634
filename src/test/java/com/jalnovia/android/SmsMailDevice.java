package com.jalnovia.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.jalnovia.mail.ui.mainpage.activity.Screens;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.SmsGateway;

/**
 * The phone that the SMS-mail program runs on: a SIM of the carrier that it serves, online over the
 * mobile network, with GreenMail (IMAP and SMTP at the test ports that the program's mail ports map
 * to) as its mail server and the SMS-gateway stand-in answering its SMS. pump() does what Android
 * does between the program's steps: runs the main looper, starts the services that it started, and
 * carries its SMS to the gateway and the gateway's answers back.
 */
public final class SmsMailDevice {
    public static final String NUMBER = "13012345678";
    public static final String IMSI = "460011234567890";
    public static final String IMEI = "860000000000001";
    public static final String ADDRESS = NUMBER + "@wo.com.cn";

    public final Application app = RuntimeEnvironment.getApplication();
    public final GreenMail mail;
    public final SmsGateway gateway;
    public final Map<Class<?>, ServiceController<?>> services = new HashMap<>();
    /** The SMS that the program sent, in order. */
    public final List<ShadowSmsManager.TextSmsParams> sent = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    public SmsMailDevice() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Settings.System.putString(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, "0");
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setSimOperator("46001");
        shadowOf(phone).setLine1Number(NUMBER);
        shadowOf(phone).setDeviceId(IMEI);
        shadowOf(phone).setSubscriberId(IMSI);
        shadowOf(phone).setDataState(TelephonyManager.DATA_CONNECTED);
        shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net.getActiveNetworkInfo()).setExtraInfo("3gnet");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mail = Screens.startMail(ServerSetupTest.SMTP_IMAP);
        gateway = new SmsGateway(app.getString(R.string.sms_gateway_number), new SmsGateway.Accounts() {
            public void open(String address, String imsi, String imei) {
                if (mail.getUserManager().getUserByEmail(address) != null) {
                    close(address);
                }
                mail.setUser(address, imsi, imei);
            }

            public void close(String address) {
                mail.getUserManager().deleteUser(mail.getUserManager().getUserByEmail(address));
            }
        });
    }

    /** Opens a screen as Android does, with its lifecycle up to resumed. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Starts the program as its launcher does, and waits for the device's login. */
    public MainActivity start() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        until(() -> main.authSucceeded);
        return main;
    }

    /** Puts another SIM in the phone and starts the program again, waiting until it has checked the SIM. */
    public MainActivity newSim(String imsi) throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
        ServiceUtilApplication program = (ServiceUtilApplication) app;
        program.enabled = false;
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        until(() -> program.enabled);
        return main;
    }

    /** Opens the screen that the program started last (it must be of that type). */
    public <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("not started: " + type.getName() + ", but " + intent);
        }
        return open(type, intent);
    }

    /** The search of a screen (its search dialog's query delivered to it as Android does). */
    public void search(Activity screen, String query) {
        for (ActivityController<?> controller : screens) {
            if (controller.get() == screen) {
                controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
            }
        }
    }

    /** A screen comes back to the front, as when the screen above it finished. */
    public void front(Activity screen) {
        for (ActivityController<?> controller : screens) {
            if (controller.get() == screen) {
                controller.pause().stop().restart().start().resume();
            }
        }
    }

    /** Takes a screen down as Android does once it finished. */
    public void close(Activity screen) {
        for (ActivityController<?> controller : screens) {
            if (controller.get() == screen) {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * Sends a broadcast of the system (an SMS of the gateway, the SD card's state) as Android does:
     * to each receiver that the manifest gives for it.
     */
    public void system(Intent broadcast) {
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(broadcast, 0)) {
            app.sendBroadcast(new Intent(broadcast).setClassName(app, receiver.activityInfo.name));
        }
    }

    /** Delivers a mail to the device's mailbox on the server. */
    public void deliver(MimeMessage message) throws Exception {
        mail.getUserManager().getUserByEmail(ADDRESS).deliver(message);
    }

    /** A mail to the device from bob, with a text body and the attachments given as name, content pairs. */
    public MimeMessage message(String subject, String text, String... attachments) throws Exception {
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        message.setFrom(new InternetAddress("bob@example.com", "Bob"));
        message.setRecipients(Message.RecipientType.TO, ADDRESS);
        message.setSubject(subject, "UTF-8");
        MimeMultipart body = new MimeMultipart();
        MimeBodyPart part = new MimeBodyPart();
        part.setText(text, "UTF-8");
        body.addBodyPart(part);
        for (int i = 0; i < attachments.length; i += 2) {
            MimeBodyPart file = new MimeBodyPart();
            file.setContent(attachments[i + 1], "text/plain; charset=UTF-8");
            file.setFileName(attachments[i]);
            body.addBodyPart(file);
        }
        message.setContent(body);
        message.saveChanges();
        return message;
    }

    /** One round of Android's work between the program's steps. */
    public void pump() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            startService(started);
        }
        services.values().removeIf(controller -> {
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                controller.destroy();
                return true;
            }
            return false;
        });
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        if (sent != null) {
            sms.clearLastSentTextMessageParams();
            this.sent.add(sent);
            gateway.receive(NUMBER, sent.getDestinationAddress(), sent.getText());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<?> controller = services.get(type);
            if (controller == null) {
                controller = Robolectric.buildService(type, intent).create();
                services.put(type, controller);
            }
            controller.withIntent(intent).startCommand(0, services.size());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pumps until the condition holds (at most 20 s). */
    public void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            pump();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not reached");
    }

    public void stop() {
        for (ActivityController<?> controller : screens) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        mail.stop();
    }
}
