/*
 * Handles a message from the page's JavaScript bridge: the payload is parsed as share settings,
 * the share icon download is started and the share popup is shown.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.ui.mainpage.utils.ShareHelper;
import com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.JsCallback;
import com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.JsMessageHandler;

class JsBridgeHandler implements JsMessageHandler {
	final LinkPushActivity activity;
	
	JsBridgeHandler(LinkPushActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handle(String data, JsCallback jsCallback) {
		ShareHelper.parseShareConfig(data);
		ShareHelper.startIconDownload();
		// Show the share popup
		activity.showSharePopup();
	}
}
