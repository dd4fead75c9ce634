/*
 * Checks the SDK's QR login and OAuth flows against a local UidServer. The class starts the server
 * once on a free port, points ServerHosts.SERVERS_PROPERTY at it, and afterwards puts back
 * whatever value the property had before. Each test first clears the SDK's static user profile. It
 * then fakes a SIM through phone() and drives AuthLoginActivity or AuthActivity. Those activities
 * talk to the server on other threads, so await() advances the main looper and real time until a
 * condition holds. The server's records, userIdOfImsi and authLoginUser, confirm what the SDK
 * sent.
 */
package com.jalnovia.uid.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;

import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.stubs.uid.UidServer;
import com.jalnovia.uid.sdk.c.ApiConfig;
import com.jalnovia.uid.sdk.c.ResourceUtils;
import com.jalnovia.uid.sdk.user.RegisterActivity;
import com.jalnovia.uid.sdk.user.UserManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

/**
 * A QR code's login link, handed on as the mail app's MainActivity does, is confirmed on the uid
 * stand-in; the authorize page opens in the session of the phone that registered.
 */
@RunWith(RobolectricTestRunner.class)
public class UIDQuickLoginAuthTest {

    private static UidServer server;
    /**
     * The property value from before the class ran, or null if it was unset. stopServer uses it to
     * put the property back.
     */
    private static String servers;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the operating system pick a free port, and server.port() reports which one
        // was picked.
        server = UidServer.start(0);
        servers = System.getProperty(ServerHosts.SERVERS_PROPERTY);
        System.setProperty(ServerHosts.SERVERS_PROPERTY, "127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        // If the property was unset before, it is cleared, because setProperty does not accept
        // null.
        if (servers == null) {
            System.clearProperty(ServerHosts.SERVERS_PROPERTY);
        } else {
            System.setProperty(ServerHosts.SERVERS_PROPERTY, servers);
        }
        server.stop();
    }

    /** Each test as on a new install (the SDK keeps its user profile in memory per process). */
    @Before
    public void newInstall() {
        // The profile lives in a static field, so without this reset a test would see the user
        // registered by the test before it.
        ReflectionHelpers.setStaticField(UserManager.class, "profile", null);
    }

    /** The device with a SIM of the IMSI and number. */
    private static Context phone(String imsi, String number) {
        // The loading dialog's spinner turns forever: frames wait for the clock, which the test moves
        ShadowChoreographer.setPaused(true);
        Context app = RuntimeEnvironment.getApplication();
        // Grants the phone-state permissions, so the SDK may read the IMSI and the line number set
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId(imsi);
        shadowOf(telephony).setLine1Number(number);
        return app;
    }

    /**
     * Polls up to 500 times. Each round moves the paused main looper 20 ms of fake time and sleeps
     * 10 ms of real time, so the server's threads can answer. The wait gives up after about 5 s of
     * real time.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Checks the condition once more, so a timeout fails with "timed out" instead of passing
        // silently.
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void scannedLoginLinkIsConfirmedByTheRegisteredUser() throws Exception {
        phone("460011234567890", "+8613012345678");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 7 must reach the startActivityForResult call unchanged.
        UIDQuickLoginAuth auth = new UIDQuickLoginAuth(host, 7);
        String link = ApiConfig.baseUrl + "/user/authLogin?code=qr42";
        // Hands over the scanned link under the SCAN_RESULT extra.
        auth.handleResult(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", link));

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(AuthLoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(7, started.requestCode);
        // The scanned link becomes the data URI of the login activity.
        assertEquals(link, started.intent.getDataString());

        // The first start registers this phone (IMSI and number) and lets the user confirm
        AuthLoginActivity login = Robolectric.buildActivity(AuthLoginActivity.class, started.intent).setup().get();
        Button confirm = login.findViewById(ResourceUtils.getId(login, "confirmButton"));
        // The confirm button becomes enabled only after registration has returned.
        await(confirm::isEnabled);
        // The server has registered a user for this IMSI, and the SDK's profile now holds the same
        // id.
        String userId = server.userIdOfImsi("460011234567890");
        assertNotNull(userId);
        assertEquals(userId, login.getUserManager().getProfile().getUserId());

        confirm.performClick();
        // Confirming sends the code to the server and then closes the activity.
        await(login::isFinishing);
        // The server has tied code qr42 to the registered user.
        assertEquals(userId, server.authLoginUser("qr42"));
        assertEquals(1, shadowOf(login).getResultCode());
    }

    @Test
    public void confirmIsOfferedOnceAPhoneWithoutANumberHasRegistered() throws Exception {
        // An empty line number makes the login activity send the user to RegisterActivity first.
        Context app = phone("460015555555555", "");
        Intent link = new Intent(app, AuthLoginActivity.class)
                .setData(Uri.parse(ApiConfig.baseUrl + "/user/authLogin?code=qr43"));
        AuthLoginActivity login = Robolectric.buildActivity(AuthLoginActivity.class, link).setup().get();
        // Without a number the user registers first (state 2), then comes back with result 1
        await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult register = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
        // Returning result 1 from registration enables confirm straight away, so no await is
        // needed here.
        shadowOf(login).receiveResult(register.intent, 1, new Intent());
        assertTrue(login.findViewById(ResourceUtils.getId(login, "confirmButton")).isEnabled());
    }

    @Test
    public void theAuthorizePageOpensInTheSessionOfTheRegisteredPhone() throws Exception {
        Context app = phone("460019876543210", "+8613098765432");

        // as UIDAuth starts it: the phone registers, then the web view opens the authorize page
        UIDAuth.AuthInfo info = new UIDAuth.AuthInfo("womail", "code", "http://127.0.0.1/back", "all");
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class,
                new Intent(app, AuthActivity.class).putExtras(info.toAuthBundle())).setup().get();
        WebView web = auth.findViewById(ResourceUtils.getId(auth, "webView"));
        // The web view loads the authorize page only after registration has finished in the
        // background.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(ApiConfig.baseUrl + "/oauth/authorize?"));

        // the page answers with the web view's cookies: a code for the registered user
        HttpURLConnection request = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed, so the 302 and its Location header stay visible.
        request.setInstanceFollowRedirects(false);
        request.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(page));
        assertEquals(302, request.getResponseCode());
        // The redirect goes to the redirect URI given in AuthInfo, with an authorization code
        // added.
        assertTrue(request.getHeaderField("Location").startsWith("http://127.0.0.1/back?code="));
    }
}
