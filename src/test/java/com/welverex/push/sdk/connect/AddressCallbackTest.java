package com.welverex.push.sdk.connect;

import static org.junit.Assert.assertEquals;

import com.jalnovia.standin.sdk.WebSocketPushServer;
import com.welverex.push.PushSdkHost;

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
        host = new PushSdkHost(false, WebSocketPushServer.PORT);
        host.http.removeContext(WebSocketPushServer.ADDRESS_PATH);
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
        PushManager2.getInstance().init(host.app, "appKey", "appSecret");

        assertEquals("appSecret", host.awaitFrame("BIND").get("content").getAsString());
    }
}
