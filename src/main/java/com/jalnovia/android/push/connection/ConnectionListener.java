/*
 * Callbacks the connection thread invokes before each connect attempt, after a successful connect,
 * and for every received message.
 */
package com.jalnovia.android.push.connection;

import com.jalnovia.android.push.net.PushConnector;
import com.jalnovia.android.push.net.PushMessage;

public interface ConnectionListener {
    void onConnected(PushConnector conn);

    void onMessage(PushMessage message);

    void onDisconnected(PushConnector conn);
}
