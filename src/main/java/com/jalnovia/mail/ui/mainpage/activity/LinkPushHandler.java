package com.jalnovia.mail.ui.mainpage.activity;

import android.os.Handler;
import android.os.Message;

import com.jalnovia.mail.core.util.DialogUtils;

class LinkPushHandler extends Handler {
	final LinkPushActivity activity;
	
	LinkPushHandler(LinkPushActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only message 589843 is handled, which closes the progress dialog. Other codes are
		// ignored.
		switch (msg.what) {
		case 589843:
			// 关闭对话框
			DialogUtils.dismissProgress();
			break;
		}
	}
}
