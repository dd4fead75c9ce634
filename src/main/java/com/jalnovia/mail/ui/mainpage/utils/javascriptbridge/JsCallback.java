package com.jalnovia.mail.ui.mainpage.utils.javascriptbridge;

/**
 * Sends an answer back to the page's callback for one bridge message.
 */
public interface JsCallback {

	void respond(String data);
}
