/*
 * Callbacks a websocket connection reports through: handshake data, text messages, errors, and
 * closes with a code, a reason and whether the remote side closed.
 */
package com.welverex.push.org.websocket;

import com.welverex.push.org.websocket.handshake.Handshake;

public interface WebSocketListener {

    public void onMessageData(WebSocketDefinitions conn, Handshake handshake);

    public void onMessage(WebSocketDefinitions conn, String message);
   
    public void onError(Exception ex);

    public void onClose(WebSocketDefinitions conn, int code, String reason, boolean remote);

}
