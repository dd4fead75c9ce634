package com.jalnovia.mail.ui.base;

import com.jalnovia.mail.core.util.DialogUtils;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;

/**
 * Told when the Weibo client download that the share offered is cancelled.
 */
class WeiboInstallListener implements IWeiboDownloadListener {
	final BaseWebActivity activity;

	WeiboInstallListener(BaseWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		DialogUtils.showMessage("取消下载");
	}
}
