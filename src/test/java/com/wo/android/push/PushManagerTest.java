package com.wo.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.jalnovia.mail.ui.mainpage.receiver.WoMaliPushBroadReceiver;
import com.jalnovia.standin.sdk.PushServer;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    /** The app's receiver as the mail app writes one (WoMaliPushBroadReceiver). */
    static class AppReceiver extends PushBaseReceiver {
        /**
         * Volatile because the test thread reads these in waitFor while the SDK's callbacks write
         * them.
         */
        volatile String clientId;
        volatile Bundle message;

        @Override
        public void onRegistered(Context context, String clientId) {
            this.clientId = clientId;
        }

        @Override
        public void onMessageReceived(Context context, Bundle message) {
            this.message = message;
        }

        /**
         * The notification callbacks are left empty because the test does not check them.
         */
        @Override
        public void onNotificationShowed(Context context, int id, Bundle message) {
        }

        @Override
        public void onNotificationClicked(Context context, int id, Bundle message) {
        }

        @Override
        public void onNotificationCanceled(Context context, int id, Bundle message) {
        }
    }

    private PushServer server;
    /**
     * The address property as it was before the test, put back in tearDown.
     */
    private final String servers = System.getProperty("womail.servers");

    @After
    public void tearDown() {
        System.setProperty("womail.servers", servers);
        // server stays null if start threw before it was assigned.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Polls every 20 ms, idling the main looper before each wait, and fails once 30 s have passed.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initRegistersAtTheRouterAndAPushedMessageReachesTheAppReceiver() throws Exception {
        server = PushServer.start(PushServer.ROUTER_PORT, 0);
        server.addApp("womail.android", "womail.android.secret");
        System.setProperty("womail.servers", "127.0.0.1:" + server.getHttpPort());

        // Android's part: the push service runs and answers the SDK's bind; the app's receiver listens
        Application app = RuntimeEnvironment.getApplication();
        PushService service = Robolectric.buildService(PushService.class).create().get();
        // Hands bindService this service's binder for the PushService component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
                service.onBind(new Intent()));
        final AppReceiver receiver = new AppReceiver();
        // Listens for the action the SDK broadcasts on.
        app.registerReceiver(receiver, new IntentFilter("com.wo.android.push.action"));
        // in place of the mail app's own (one receiver of the SDK's broadcasts per app)
        for (ShadowApplication.Wrapper each : shadowOf(app).getRegisteredReceivers()) {
            if (each.broadcastReceiver instanceof WoMaliPushBroadReceiver) {
                app.unregisterReceiver(each.broadcastReceiver);
            }
        }

        PushManager.init(app);
        // Registration first gives the receiver a client id; the server must then see that id
        // online before tagging or pushing.
        waitFor(() -> receiver.clientId != null);
        waitFor(() -> server.isOnline(receiver.clientId));

        // One-element arrays let the callbacks store a result; -1 means not called yet, and 0 is
        // the code the test expects.
        final int[] tagged = {-1};
        PushManager.setTag(app, "mail", (code, error) -> tagged[0] = code);
        waitFor(() -> tagged[0] != -1);
        assertEquals(0, tagged[0]);

        // pushToTag returns message ids; the first one is compared with the id the receiver gets.
        String id = server.pushToTag("womail.android", "mail", 2,
                "{\"title\":\"新邮件\",\"content\":\"//UID:42\",\"extras\":{\"accountName\":\"13800000000\"}}").get(0);
        waitFor(() -> receiver.message != null);
        assertEquals("新邮件", receiver.message.getString("title"));
        assertEquals("//UID:42", receiver.message.getString("content"));
        // The nested extras object arrives as a Bundle.
        assertEquals("13800000000", receiver.message.getBundle("extras").getString("accountName"));
        assertEquals(id, receiver.message.getString("messageId"));

        final int[] clicked = {-1};
        PushManager.onMessageClicked(app, receiver.message, (code, error) -> clicked[0] = code);
        waitFor(() -> clicked[0] != -1);
        assertEquals(0, clicked[0]);
        // By the end, the server has states 1 and then 2 recorded for this message.
        assertEquals(Arrays.asList(1, 2), server.getStates(id));
        assertNotNull(service);
    }
}
