package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.core.util.DialogUtils;
import com.sina.weibo.sdk.api.a.e;

/**
 * Shows a notice when a download is cancelled.
 */
class CancelDownloadListener implements e {
	final LinkPushActivity activity;
	
	CancelDownloadListener(LinkPushActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
		// Only shows a message; the activity field is not touched here.
		DialogUtils.showMessage("取消下载");
	}
}
