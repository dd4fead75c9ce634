package com.jalnovia.mail.ui.mainpage.utils.javascriptbridge;

import android.util.Log;

/**
 * Takes the messages sent to no registered handler: logs them and answers with an empty reply, so
 * the page's callback is not left waiting.
 */
public class DefaultBridgeHandler implements JsMessageHandler {

    @Override
    public void handle(String data, JsCallback callback) {
        Log.d("BridgeWebView", "no handler for message: " + data);
        if (callback != null) {
            callback.respond("");
        }
    }
}
