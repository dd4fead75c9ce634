package com.jalnovia.mail.ui.mainpage.utils.javascriptbridge;

/**
 * Handles one message that the page sends to a named handler of a BridgeWebView.
 */
public interface JsMessageHandler {
    void handle(String data, JsCallback callback);
}
