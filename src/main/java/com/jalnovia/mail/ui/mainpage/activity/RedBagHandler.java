/*
 * Main-thread handler for the red-packet page. Load success and failure reported by the bridge web
 * view switch between the web view and an error layout. One more message type resolves the phone
 * number for an account.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.BridgeWebView;
import com.melletix.k9.Account;

class RedBagHandler extends Handler {
    final RedBagActivity activity;

    RedBagHandler(RedBagActivity redBagActivity) {
        this.activity = redBagActivity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Page loaded: the error layout is hidden and the web view is shown.
            case BridgeWebView.PAGE_LOADED:
                DialogUtils.dismissProgress();
                this.activity.errorLayout.setVisibility(View.GONE);
                this.activity.webView.setVisibility(View.VISIBLE);
                return;
            // On failure the error layout replaces the web view. Both load outcomes dismiss the
            // progress dialog.
            case BridgeWebView.PAGE_FAILED:
                DialogUtils.dismissProgress();
                this.activity.errorLayout.setVisibility(View.VISIBLE);
                this.activity.webView.setVisibility(View.GONE);
                return;
            case 32271:
                // This message must carry an Account in obj, or the cast throws. Only its email is
                // passed on, with null as the second argument.
                Account account = (Account) msg.obj;
                MailAccountService.getInstance().resolvePhone(account.getEmail(), null);
                return;
            // Any other message is ignored.
            default:
                return;
        }
    }
}
