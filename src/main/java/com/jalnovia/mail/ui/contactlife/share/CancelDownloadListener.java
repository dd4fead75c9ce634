package com.jalnovia.mail.ui.contactlife.share;

import com.jalnovia.mail.core.util.DialogUtils;
import com.sina.weibo.sdk.api.a.e;

/**
 * Callback that only shows a cancel-download message when invoked.
 */
class CancelDownloadListener implements e {

    final SharedActivity activity;

    CancelDownloadListener(SharedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        DialogUtils.showMessage("取消下载");
    }
}
