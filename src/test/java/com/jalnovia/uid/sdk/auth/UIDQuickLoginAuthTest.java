package com.jalnovia.uid.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Button;

import com.jalnovia.stubs.uid.UidServer;
import com.jalnovia.uid.sdk.c.ApiConfig;
import com.jalnovia.uid.sdk.c.ResourceUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

/** A QR code's login link, handed on as the mail app's MainActivity does, is confirmed on the uid stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UIDQuickLoginAuthTest {

    private static UidServer server;
    private static String servers;

    @BeforeClass
    public static void startServer() throws Exception {
        server = UidServer.start(0);
        servers = System.getProperty(ApiConfig.SERVERS_PROPERTY);
        System.setProperty(ApiConfig.SERVERS_PROPERTY, "127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        if (servers == null) {
            System.clearProperty(ApiConfig.SERVERS_PROPERTY);
        } else {
            System.setProperty(ApiConfig.SERVERS_PROPERTY, servers);
        }
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void scannedLoginLinkIsConfirmedByTheRegisteredUser() throws Exception {
        // The loading dialog's spinner turns forever: frames wait for the clock, which the test moves
        ShadowChoreographer.setPaused(true);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId("460011234567890");
        shadowOf(telephony).setLine1Number("+8613012345678");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UIDQuickLoginAuth auth = new UIDQuickLoginAuth(host, 7);
        String link = ApiConfig.baseUrl + "/user/authLogin?code=qr42";
        auth.handleResult(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", link));

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(AuthLoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(7, started.requestCode);
        assertEquals(link, started.intent.getDataString());

        // The first start registers this phone (IMSI and number) and lets the user confirm
        AuthLoginActivity login = Robolectric.buildActivity(AuthLoginActivity.class, started.intent).setup().get();
        Button confirm = login.findViewById(ResourceUtils.getId(login, "confirmButton"));
        await(confirm::isEnabled);
        String userId = server.userIdOfImsi("460011234567890");
        assertNotNull(userId);
        assertEquals(userId, login.getUserManager().getProfile().getUserId());

        confirm.performClick();
        await(login::isFinishing);
        assertEquals(userId, server.authLoginUser("qr42"));
        assertEquals(1, shadowOf(login).getResultCode());
    }
}
