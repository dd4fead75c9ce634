/*
 * Runs the whole SDK path over plain ws. The SDK inits, fetches and saves the push server address,
 * and binds. A pushed message reaches the app's receiver, and the SDK's feedback reaches the
 * server.
 */
package com.welverex.push.sdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.welverex.push.PushSdkHost;
import com.welverex.push.config.BaseInfo;
import com.welverex.push.sdk.client.connection.OnlineStatusDao;
import com.welverex.push.storage.XmlFileStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    private PushSdkHost host;

    @Before
    public void setUp() throws Exception {
        host = new PushSdkHost(false, 0);
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /**
     * init fetches the push server's address, keeps it, connects over ws and binds the app; a
     * message from the server reaches the app's receiver of the action it names, and a feedback
     * reaches the server.
     */
    @Test
    public void startsAndHandsPushedMessageToReceiverOverWs() throws Exception {
        PushManager.getInstance().init(host.app, "appKey", "appSecret");

        JsonObject bind = host.awaitFrame("BIND");
        // The BIND carries the app secret as content and the package name as pk.
        assertEquals("appSecret", bind.get("content").getAsString());
        assertEquals(host.app.getPackageName(), bind.get("pk").getAsString());
        XmlFileStore store = new XmlFileStore(BaseInfo.ConfigKeys.FILE_PATH.getValue(), BaseInfo.ConfigKeys.FILE_NAME.getValue());
        assertEquals("127.0.0.1:" + host.server.getPort(), store.getValue(BaseInfo.ConfigKeys.KEY_SERURL.getValue()));

        host.push("m1");
        PushSdkHost.await(() -> !host.received.isEmpty());
        JSONObject message = new JSONObject(host.received.get(0).getStringExtra("msg"));
        assertEquals("m1", message.getString("mId"));
        assertEquals("News", message.getString("mTitle"));
        // After a message is delivered, the app is marked online.
        assertTrue(new OnlineStatusDao(host.app).isOnline(host.app.getPackageName()));

        PushManager.getInstance().sendMessage("advice", "more news", "title", "desc");
        // The feedback frame's content is itself a JSON string; its content field holds the second
        // argument passed to sendMessage.
        JSONObject feedback = new JSONObject(host.awaitFrame("FEEDBACK").get("content").getAsString());
        assertEquals("more news", feedback.getString("content"));
    }
}
