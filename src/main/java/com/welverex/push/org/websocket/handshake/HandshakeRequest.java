package com.welverex.push.org.websocket.handshake;

/**
 * The client's opening handshake: the path and query it asks for, and its header fields.
 */
public class HandshakeRequest extends Handshake {
    private String path;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
