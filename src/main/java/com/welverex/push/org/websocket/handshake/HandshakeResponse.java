package com.welverex.push.org.websocket.handshake;

/**
 * The server's answer to the opening handshake; its content is the status line's text.
 */
public class HandshakeResponse extends Handshake {
    private final String content;

    public HandshakeResponse(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
