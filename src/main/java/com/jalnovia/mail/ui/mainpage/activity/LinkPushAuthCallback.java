/*
 * Receives the result of the account refresh started by LinkPushBridgeHandler and acts on the
 * LinkPushActivity. A good token reloads the page URL. A failed token sets TokenFail and opens the
 * login page for the current account. No network shows the network error, and any other result is
 * ignored.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.core.manager.AccountAuthManager.AuthCallback;
import com.jalnovia.mail.core.manager.AccountAuthManager.AuthResult;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;

class LinkPushAuthCallback implements AuthCallback {

    final LinkPushBridgeHandler bridgeHandler;

    LinkPushAuthCallback(LinkPushBridgeHandler linkpushBridgeHandler) {
        bridgeHandler = linkpushBridgeHandler;
    }

    @Override
    public void getAouthIsSuccess(AuthResult result) {
        switch (result) {
        // 成功，跳转刷新
        case TOKEN_S:
            bridgeHandler.linkPushActivity.loadUrl(bridgeHandler.linkPushActivity.url);
            break;
        // 令牌失败
        case TOKEN_F:
            // 标记授权失败
            WoMailApplication.getDefaultPreferences().edit().putBoolean("TokenFail", true).commit();
            String account = MailAccountService.getInstance().getCurrentMail();
            // 999 is passed unchanged as the source argument, with the link-push activity as the
            // launching context.
            MailAccountService.getInstance().openLoginPageWithSource(999, account,
                    bridgeHandler.linkPushActivity);
            break;
        // 网络异常
        case NO_NET:
            DialogUtils.showNetworkError();
            break;
        default:
            break;
        }
    }
}
