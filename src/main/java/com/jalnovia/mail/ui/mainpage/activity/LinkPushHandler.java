package com.jalnovia.mail.ui.mainpage.activity;

import android.os.Handler;
import android.os.Message;

import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.BridgeWebView;

class LinkPushHandler extends Handler {
	final LinkPushActivity activity;
	
	LinkPushHandler(LinkPushActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only PAGE_LOADED is handled, which closes the progress dialog. Other codes are
		// ignored.
		switch (msg.what) {
		case BridgeWebView.PAGE_LOADED:
			// 关闭对话框
			DialogUtils.dismissProgress();
			break;
		}
	}
}
