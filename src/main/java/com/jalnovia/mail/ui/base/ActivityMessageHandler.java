/*
 * Switches a BaseWebActivity between its web view and its error page when the bridge view reports
 * that a page loaded or failed, and dismisses the loading dialog in both cases.
 */
package com.jalnovia.mail.ui.base;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.BridgeWebView;

class ActivityMessageHandler extends Handler{
	/**
	 * Reads the activity's package-private webView and errorPage fields directly.
	 */
	final BaseWebActivity activity;

	ActivityMessageHandler(BaseWebActivity baseActivity) {
		super();
		this.activity = baseActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// 隐藏错误页，显示网页
			case BridgeWebView.PAGE_LOADED:
				DialogUtils.dismissLoadingDialog();
				activity.errorPage.setVisibility(View.GONE);
				activity.webView.setVisibility(View.VISIBLE);
				break;
			// 显示错误页，隐藏网页
			case BridgeWebView.PAGE_FAILED:
				DialogUtils.dismissLoadingDialog();
				activity.errorPage.setVisibility(View.VISIBLE);
				activity.webView.setVisibility(View.GONE);
				break;
			// Any other message code is ignored.
			default:
				break;
		}
	}
}
