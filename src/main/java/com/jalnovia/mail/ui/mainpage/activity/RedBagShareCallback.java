package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.core.util.DialogUtils;

class RedBagShareCallback implements com.sina.weibo.sdk.api.a.e {
    final RedBagActivity activity;

    RedBagShareCallback(RedBagActivity redBagActivity) {
        this.activity = redBagActivity;
    }

    @Override // com.sina.weibo.sdk.api.a.e
    public void a() {
        DialogUtils.showToast("取消下载");
    }
}
