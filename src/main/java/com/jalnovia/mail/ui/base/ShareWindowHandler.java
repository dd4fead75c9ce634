package com.jalnovia.mail.ui.base;

import com.jalnovia.mail.ui.mainpage.utils.ShareHelper;
import com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.JsCallback;
import com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.JsMessageHandler;

/**
 * The page's "showShareWindow" message: takes the share settings from the message, fetches the
 * share icon and shows the share popup.
 */
class ShareWindowHandler implements JsMessageHandler {
	final BaseWebActivity activity;

	ShareWindowHandler(BaseWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handle(String data, JsCallback callback) {
		ShareHelper.parseShareConfig(data);
		ShareHelper.startIconDownload();
		activity.showSharePopup();
	}
}
