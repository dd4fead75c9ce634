package com.jalnovia.mail.ui.mainpage.activity;

import android.os.Handler;
import android.os.Message;

import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.DialogUtils;
import com.melletix.k9.Account;

class RedBagHandler extends Handler {
    final RedBagActivity activity;

    RedBagHandler(RedBagActivity redBagActivity) {
        this.activity = redBagActivity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Page loaded: the error layout is hidden (8 is GONE) and the web view is shown (0 is
            // VISIBLE).
            case 589843:
                DialogUtils.dismissProgress();
                this.activity.errorLayout.setVisibility(8);
                this.activity.webView.setVisibility(0);
                return;
            // Load failed: the reverse, with the error layout shown and the web view hidden.
            case 589844:
                DialogUtils.dismissProgress();
                this.activity.errorLayout.setVisibility(0);
                this.activity.webView.setVisibility(8);
                return;
            // This message's obj must be an Account. Its email is passed on for phone resolution.
            case 32271:
                Account account = (Account) msg.obj;
                MailAccountService.getInstance().resolvePhone(account.getEmail(), null);
                return;
            default:
                return;
        }
    }
}
