/*
 * Reacts to the sharing SDK's download-cancel callback on the link-push screen by showing a fixed
 * text message; nothing else is changed.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.core.util.DialogUtils;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;

/**
 * Shows a notice when a download is cancelled.
 */
class CancelDownloadListener implements IWeiboDownloadListener {
	final LinkPushActivity activity;
	
	CancelDownloadListener(LinkPushActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		DialogUtils.showMessage("取消下载");
	}
}
