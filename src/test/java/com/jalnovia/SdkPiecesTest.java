/*
 * Exercises the SDK code bundled in the app, each test on its own. It covers the uid HTTP helper's
 * requests and errors against routes on a local back end, Wi-Fi portal login with a good and a bad
 * credential, account lookup by ACBaseFragment, splitting of long log records by LogcatHandler,
 * and the speech dialog ending with no text. Asynchronous results are kept in small listener
 * objects, and until polls them.
 */
package com.jalnovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.jalnovia.mail.wo.activity.AccountScreensTest.until;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.gardario.basic.USCRecognizerDialog;
import cn.gardario.basic.USCRecognizerDialogListener;
import cn.gardario.common.USCError;

import com.jalnovia.acsdk.fragment.ACBaseFragment;
import com.jalnovia.acsdk.interfaces.OnGetAccountListener;
import com.jalnovia.acsdk.log.LogcatHandler;
import com.jalnovia.mail.ui.mainpage.MailServers;
import com.jalnovia.stubs.uid.UidServer;
import com.jalnovia.stubs.uid.WifiPortalServer;
import com.jalnovia.uid.sdk.c.ApiConfig;
import com.jalnovia.uid.sdk.exception.OUCException;
import com.jalnovia.uid.sdk.exception.OUCHttpException;
import com.jalnovia.uid.sdk.exception.wifi.OUCWifiLoginException;
import com.jalnovia.uid.sdk.net.AsyncHttpHelper;
import com.jalnovia.uid.sdk.net.RequestListener;
import com.jalnovia.uid.sdk.net.RequestParameters;
import com.jalnovia.uid.sdk.wifi.CUWifiConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import standin.BackendServer;

/**
 * The SDK pieces that the app carries: the uid SDK's HTTP helpers and carrier Wi-Fi login, the
 * address-book SDK's fragment and log handler, and the speech dialog over its stand-in engine.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkPiecesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Keeps what a request ends with: the reply or the exception. */
    private static class Outcome extends RequestListener {
        /**
         * Volatile, so a value set from a callback thread is seen by the condition that until
         * polls.
         */
        volatile String reply;
        volatile OUCException error;

        @Override
        public void onCompleted(String response) {
            reply = response;
        }

        @Override
        public void onException(OUCException e) {
            error = e;
        }
    }

    @Test
    public void asyncHttpHelperPostsAndGetsWithTheSessionCookieAndReportsHttpErrors() throws Exception {
        BackendServer backend = MailServers.startBackend();
        try {
            // Installs the uid routes on the back end's HTTP server, so ApiConfig.baseUrl requests
            // are answered there.
            UidServer.on(backend.http());
            RequestParameters register = new RequestParameters();
            register.put("imsi", "460010000000001");
            register.put("mdn", "13012345678");
            register.put("password", "secret");
            Outcome registered = new Outcome();
            // Registration comes first. The /user/show request below finds the number only if the
            // session from this request carries over.
            AsyncHttpHelper.openUrl(ApiConfig.baseUrl + "/user/registerFromMobile", register, registered);
            until(() -> registered.reply != null);

            Outcome shown = new Outcome();
            AsyncHttpHelper.openUrl(ApiConfig.baseUrl + "/user/show", shown);
            until(() -> shown.reply != null);
            assertTrue(shown.reply, shown.reply.contains("13012345678"));

            Outcome missing = new Outcome();
            AsyncHttpHelper.openUrl(ApiConfig.baseUrl + "/user/none", missing);
            until(() -> missing.error != null);
            // An unknown path ends in onException rather than onCompleted. The cast fails the test
            // if the error is an OUCException that is not an OUCHttpException.
            assertEquals(404, ((OUCHttpException) missing.error).getStatusCode());
        } finally {
            backend.stop();
        }
    }

    /** Tells how the Wi-Fi login ended. */
    private static class Connection implements CUWifiConnector.Listener {
        /**
         * Both fields are volatile for the same reason as in Outcome; the connector sets one or
         * the other.
         */
        volatile boolean connected;
        volatile Throwable error;

        @Override
        public void onException(Throwable e) {
            error = e;
        }

        @Override
        public void onConnected() {
            connected = true;
        }
    }

    @Test
    public void cuWifiConnectorLogsOnAtTheCarrierPortalOfTheHotspotItIsOn() throws Exception {
        BackendServer backend = MailServers.startBackend();
        try {
            WifiPortalServer portal = WifiPortalServer.on(backend.http());
            // Subscriber 1 with this credential is the only one the portal accepts in this test.
            portal.addSubscriber(1, "13012345678:secret");
            WifiInfo hotspot = ShadowWifiInfo.newInstance();
            shadowOf(hotspot).setSSID("ChinaUnicom");
            // Sets the current connection's SSID, so the connector sees the device as on that
            // hotspot.
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(hotspot);

            Connection connection = new Connection();
            new CUWifiConnector(app, connection).connect(1, "13012345678:secret");
            until(() -> connection.connected || connection.error != null);
            assertNull(connection.error);
            // A successful login leaves exactly one address online at the portal.
            assertEquals(1, portal.onlineAddresses().size());

            Connection refused = new Connection();
            new CUWifiConnector(app, refused).connect(1, "13012345678:wrong");
            until(() -> refused.error != null);
            // A wrong credential fails with OUCWifiLoginException, and the online count stays 1:
            // the failed login neither adds an address nor removes the first one.
            assertTrue(refused.error instanceof OUCWifiLoginException);
            assertEquals(1, portal.onlineAddresses().size());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void acBaseFragmentFindsTheAddressBookAccountsOfTheDevice() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The account is added through the shadow AccountManager with the fragment's own
        // ACCOUNT_TYPE, so the lookup finds it.
        shadowOf(AccountManager.get(app)).addAccount(new Account("alice", ACBaseFragment.ACCOUNT_TYPE));
        final List<Account> found = new ArrayList<Account>();
        new ACBaseFragment().getAccount(host, new OnGetAccountListener() {
            @Override
            public void onSuccess(Account[] accounts) {
                found.addAll(Arrays.asList(accounts));
            }

            @Override
            public void onError(String error) {
            }
        });
        until(() -> !found.isEmpty());
        assertEquals("alice", found.get(0).name);
    }

    @Test
    public void logcatHandlerWritesLongRecordsInPiecesAtTheirLevel() {
        Logger logger = Logger.getLogger("acsdk");
        // Turning off parent handlers sends the record only to LogcatHandler, so ShadowLog holds
        // just its output.
        logger.setUseParentHandlers(false);
        logger.addHandler(LogcatHandler.INSTANCE);
        StringBuilder message = new StringBuilder();
        for (int i = 0; i < 2990; i++) {
            message.append('x');
        }
        // The message alone is 2990 characters. The assertions expect two pieces, the first
        // exactly 3000 characters long, so the text written includes more than the message.
        logger.log(Level.SEVERE, message.toString(), new IllegalStateException("sync failed"));

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("acsdk");
        assertEquals(2, logs.size());
        assertEquals(3000, logs.get(0).msg.length());
        // A SEVERE record is written at Log.ERROR, and the exception's text is in the second
        // piece.
        assertEquals(Log.ERROR, logs.get(1).type);
        assertTrue(logs.get(1).msg.contains("IllegalStateException: sync failed"));
    }

    /**
     * Walks the view tree depth first and collects each TextView's text in order. Views that are
     * neither TextView nor ViewGroup add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void speechDialogOpensListensAndEndsWithNoTextRecognised() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> told = new ArrayList<String>();
        // The listener turns each callback into text, so the order and content of the callbacks
        // can be compared as one list.
        USCRecognizerDialog recognizer = new USCRecognizerDialog(host, "appKey");
        recognizer.setListener(new USCRecognizerDialogListener() {
            @Override
            public void onResult(String result, boolean last) {
                told.add("result " + result);
            }

            @Override
            public void onEnd(USCError error) {
                told.add("end " + error);
            }
        });
        recognizer.show();
        until(() -> !told.isEmpty());

        // The only callback is onEnd with a null error; onResult never runs.
        assertEquals(List.of("end null"), told);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog stays open and shows the no-sound text instead of closing.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("没有听到声音"));
    }
}
