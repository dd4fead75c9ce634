package com.welverex.push.sdk.client;

import android.content.Context;
import android.os.Binder;
import android.os.RemoteCallbackList;

import com.welverex.push.org.websocket.client.WebSocketClient;
import com.welverex.push.sdk.client.connection.OnlineStatusDao;

/**
 * What the SDK's service (MmsService) gives the clients that bind to it: the one connection to the
 * push server, whose events go to every registered listener (callbacks), and the online status of
 * the apps.
 */
public class CenterService extends Binder {

    public static final RemoteCallbackList<IpPushMsgListener> callbacks = new RemoteCallbackList<IpPushMsgListener>();

    private final OnlineStatusDao onlineStatus;

    private WebSocketClient client;

    public CenterService(Context context) {
        onlineStatus = new OnlineStatusDao(context);
    }

    public void register(IpPushMsgListener listener) {
        callbacks.register(listener);
    }

    /**
     * Connects to the push server at serverUrl (host:port), over wss when ClientConstants.secure,
     * unless the connection is open.
     */
    public synchronized void open(String serverUrl) {
        client = ClientConstants.secure ? WebSocketClient.connectSecure(serverUrl) : WebSocketClient.connect(serverUrl);
        if (!client.isOpen()) {
            client.start();
        }
    }

    public void send(String text) {
        if (client != null) {
            client.send(text);
        }
    }

    /**
     * The connection opened anew for the app of package pk (null: for every app), so no binding of
     * it is online until the server answers it again.
     */
    public void notifyOpened(String pk) {
        if (pk == null) {
            onlineStatus.resetAllFlags();
        } else {
            onlineStatus.saveFlag(pk, "0");
        }
    }
}
