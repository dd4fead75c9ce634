package com.welverex.push;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.android.okhttp.internal.tls.OkHostnameVerifier;
import com.google.gson.JsonObject;
import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.standin.sdk.WebSocketPushServer;
import com.sun.net.httpserver.HttpServer;
import com.welverex.push.config.BaseInfo;
import com.welverex.push.sdk.client.ClientConstants;
import com.welverex.push.sdk.service.MmsService;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The websocket push SDK's host in a test: the stand-in servers on this machine (womail.servers
 * points the SDK at them), the SDK's service bound as Android binds it, the device trusting the
 * secure server's certificate and checking host names as Android does, and an app's receiver of
 * the pushed messages' action.
 */
public class PushSdkHost {
    public static final String ACTION = "com.example.push.NEWS";

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Intent> received = new CopyOnWriteArrayList<Intent>();
    public final WebSocketPushServer server;
    public final HttpServer http;
    private final String servers = System.getProperty(ServerHosts.SERVERS_PROPERTY);

    /** The push server on port (0: any), ws or wss. */
    public PushSdkHost(boolean secure, int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.start();
        System.setProperty(ServerHosts.SERVERS_PROPERTY, "127.0.0.1:" + http.getAddress().getPort());
        server = WebSocketPushServer.start(http, port, BaseInfo.CipherKeys.AES.getKeyPart(2), secure);
        ClientConstants.secure = secure;
        if (secure) {
            System.setProperty("javax.net.ssl.trustStore", server.trustStore().getPath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", WebSocketPushServer.TRUST_STORE_PASSWORD);
            // Android's default verifier (the JVM's own refuses every host)
            HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        }
        MmsService service = Robolectric.setupService(MmsService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MmsService.class),
                service.onBind(new Intent(app, MmsService.class)));
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
    }

    /** Lets the main looper run until condition holds (30 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next frame of this type that the push server gets from the SDK. */
    public JsonObject awaitFrame(String type) throws InterruptedException {
        JsonObject[] frame = new JsonObject[1];
        await(() -> {
            try {
                return (frame[0] = server.nextFrame(type, 20)) != null;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        return frame[0];
    }

    /** The push server sends this app a message with id that names ACTION. */
    public void push(String id) {
        server.push(app.getPackageName(), "{\"code\":\"0\",\"status\":\"112\",\"obj\":{\"appPk\":\""
                + app.getPackageName() + "\",\"mId\":\"" + id + "\",\"mTitle\":\"News\",\"intentAction\":[\"" + ACTION + "\"]}}");
    }

    public void stop() throws InterruptedException {
        server.shutdown();
        http.stop(0);
        if (servers == null) {
            System.clearProperty(ServerHosts.SERVERS_PROPERTY);
        } else {
            System.setProperty(ServerHosts.SERVERS_PROPERTY, servers);
        }
    }
}
