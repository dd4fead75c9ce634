/*
 * JavaScript bridge handler that answers the page only in alias mode. It prefixes the incoming
 * data, then responds with that text plus its first five characters. Outside alias mode the
 * callback is never called.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.JsCallback;
import com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.JsMessageHandler;

class JsBridgeMessageHandler implements JsMessageHandler {
    final AccountSettingChangeWomailByNameOrPswActivity activity;

    JsBridgeMessageHandler(AccountSettingChangeWomailByNameOrPswActivity accountSettingChangeWomailByNameOrPswActivityz) {
        activity = accountSettingChangeWomailByNameOrPswActivityz;
    }

    @Override
    public void handle(String data, JsCallback jsCallback) {
        if (AccountSettingChangeWomailByNameOrPswActivity.isAliasMode) {
            data = "这是html返回给java的数据:" + data;
            // The substring is taken after the long prefix is added, so it always covers the
            // prefix's first five characters and cannot go out of range, even for empty data.
            jsCallback.respond(data + ",Java经过处理后截取了一部分：" + data.substring(0, 5));
        }

    }
}
