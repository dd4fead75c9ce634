package com.jalnovia.mail.ui.mainpage.utils.javascriptbridge;

/**
 * Handles one message that a page sends through the bridge; the callback answers the page.
 */
public interface JsMessageHandler {

	void handle(String data, JsCallback callback);
}
