package com.jalnovia.mail.ui.base;

import com.jalnovia.mail.ui.contactlife.appflow.AppFlowOrderActivity;
import com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.JsCallback;
import com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.JsMessageHandler;

/**
 * The page's "orderTraffic" message: opens the data package order screen; when this page is then
 * left, its caller gets result 99 to show the flow anew.
 */
class OrderTrafficHandler implements JsMessageHandler {
	final BaseWebActivity activity;

	OrderTrafficHandler(BaseWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handle(String data, JsCallback callback) {
		activity.resultPending = true;
		AppFlowOrderActivity.start(activity);
	}
}
