package com.jalnovia.mail.ui.mainpage.utils.javascriptbridge;

/**
 * Answers messages that no registered handler takes: the page's callback gets an empty answer.
 */
public class DefaultBridgeHandler implements JsMessageHandler {

	@Override
	public void handle(String data, JsCallback callback) {
		if (callback != null) {
			callback.respond("");
		}
	}
}
