/*
 * JavaScript bridge handler for LinkPushActivity: every message starts an account-token refresh,
 * and LinkPushAuthCallback reacts to the result.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.JsCallback;
import com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.JsMessageHandler;

class LinkPushBridgeHandler implements JsMessageHandler {

    final LinkPushActivity linkPushActivity;

    LinkPushBridgeHandler(LinkPushActivity linkpushActivity) {
        linkPushActivity = linkpushActivity;
    }

    /**
     * callbackFunName and callback are not read, so nothing is sent back to the page.
     */
    @Override
    public void handle(String callbackFunName, final JsCallback callback) {
        // 刷新账号授权，结果在回调中处理
        AccountAuthManager.getInstance().refreshAccount(new LinkPushAuthCallback(this));
    }
}
