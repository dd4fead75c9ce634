package com.jalnovia.mail.ui.base;

import com.jalnovia.mail.core.util.DialogUtils;

/**
 * Told when the Weibo client download that the share offered is cancelled.
 */
class WeiboInstallListener implements com.sina.weibo.sdk.api.a.e {
	final BaseWebActivity activity;

	WeiboInstallListener(BaseWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
		DialogUtils.showMessage("取消下载");
	}
}
