package com.welverex.push.sdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnovia.standin.sdk.WebSocketPushServer;
import com.welverex.push.PushSdkHost;
import com.welverex.push.heartbeat.ResultCallback;
import com.welverex.push.sdk.net.request.AddressRequester;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressCallbackTest {
    private PushSdkHost host;

    @Before
    public void setUp() throws Exception {
        // The push server listens on the SDK's own fixed port, since the first test only gets a
        // BIND if the fallback address reaches it.
        host = new PushSdkHost(false, WebSocketPushServer.PORT);
        host.http.removeContext(WebSocketPushServer.ADDRESS_PATH);
        // Every address request gets status 500 with no body; -1 means no response body.
        host.http.createContext(WebSocketPushServer.ADDRESS_PATH, exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /** When the address server fails every try, the SDK connects to its own push server address. */
    @Test
    public void failedAddressRequestFallsBackToTheSdksAddress() throws Exception {
        PushManager.getInstance().init(host.app, "appKey", "appSecret");

        // A BIND arriving at all shows the fallback worked; its content is the app secret given to
        // init.
        assertEquals("appSecret", host.awaitFrame("BIND").get("content").getAsString());
    }

    /** The address request posts its parameters, the app's package among them, as its body. */
    @Test
    public void theAddressRequestPostsTheAppsPackage() throws Exception {
        AtomicReference<String> body = new AtomicReference<String>();
        // Swaps setUp's handler for one that also keeps the request body.
        host.http.removeContext(WebSocketPushServer.ADDRESS_PATH);
        host.http.createContext(WebSocketPushServer.ADDRESS_PATH, exchange -> {
            body.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        new AddressRequester().request(host.app, new ResultCallback() {
            public void onResult(int rc, Object result) {
            }

            public void onError(int rc, String message) {
            }
        });
        // The body is read right after request returns, with no wait, so the test expects the post
        // to be made before request returns. The body doubles as the failure message.
        assertTrue(body.get(), body.get().contains("pk=" + host.app.getPackageName()));
    }
}
