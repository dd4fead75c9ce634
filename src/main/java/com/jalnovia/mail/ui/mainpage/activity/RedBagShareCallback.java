/*
 * Weibo SDK download listener for the red-packet share. Cancelling the SDK download only shows a
 * toast.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.core.util.DialogUtils;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;

class RedBagShareCallback implements IWeiboDownloadListener {
    final RedBagActivity activity;

    RedBagShareCallback(RedBagActivity redBagActivity) {
        this.activity = redBagActivity;
    }

    @Override // com.sina.weibo.sdk.api.share.IWeiboDownloadListener
    public void onCancel() {
        DialogUtils.showToast("取消下载");
    }
}
