package com.welverex.push.org.websocket.client;

import java.net.URI;
import java.util.Map;

class PlainWebSocketClient extends WebSocketClient {

    PlainWebSocketClient(URI uri, Map<String, String> headers) {
        super(uri, headers);
    }

}
