/*
 * Weibo download listener that shows a cancel-download message through DialogUtils when onCancel
 * fires; SharedActivity registers it only when the Weibo client is not installed.
 */
package com.jalnovia.mail.ui.contactlife.share;

import com.jalnovia.mail.core.util.DialogUtils;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;

class CancelDownloadListener implements IWeiboDownloadListener {

    final SharedActivity activity;

    CancelDownloadListener(SharedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        DialogUtils.showMessage("取消下载");
    }
}
