package com.welverex.push.org.websocket.client;

import static org.junit.Assert.assertEquals;

import com.welverex.push.PushSdkHost;
import com.welverex.push.sdk.connect.PushManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the stand-in's TLS server runs on the JDK's providers
public class SecureWebSocketClientTest {
    private PushSdkHost host;

    @Before
    public void setUp() throws Exception {
        host = new PushSdkHost(true, 0);
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /** Over wss, the server's certificate checked for its address, a message reaches the app's receiver. */
    @Test
    public void pushedMessageReachesReceiverOverWss() throws Exception {
        PushManager.getInstance().init(host.app, "appKey", "appSecret");
        host.awaitFrame("BIND");

        host.push("s1");
        PushSdkHost.await(() -> !host.received.isEmpty());
        assertEquals("s1", new JSONObject(host.received.get(0).getStringExtra("msg")).getString("mId"));
    }
}
