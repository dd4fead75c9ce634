package com.welverex.push.org.websocket.client;

import static org.junit.Assert.assertEquals;

import com.welverex.push.PushSdkHost;
import com.welverex.push.sdk.client.connection.OnlineStatusDao;
import com.welverex.push.sdk.connect.PushManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebSocketClientTest {
    private PushSdkHost host;

    @Before
    public void setUp() throws Exception {
        // ws on any free port.
        host = new PushSdkHost(false, 0);
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /**
     * The server's heartbeat request is answered; when the server closes the connection the
     * client connects and binds again, and messages reach the app again.
     */
    @Test
    public void answersHeartbeatAndReconnectsAfterClose() throws Exception {
        PushManager.getInstance().init(host.app, "appKey", "appSecret");
        host.awaitFrame("BIND");

        host.server.heartbeat();
        assertEquals("zzx_client_hb_response", host.awaitFrame("HEARTBEAT_RESPOND").get("content").getAsString());

        host.server.closeClients();
        // A second BIND after closeClients shows the client reconnected without being asked.
        host.awaitFrame("BIND");
        // Waits for the online flag so the push goes out only once the app counts as online again.
        PushSdkHost.await(() -> new OnlineStatusDao(host.app).isOnline(host.app.getPackageName()));
        host.push("r1");
        PushSdkHost.await(() -> !host.received.isEmpty());
        assertEquals("r1", new JSONObject(host.received.get(0).getStringExtra("msg")).getString("mId"));
    }
}
