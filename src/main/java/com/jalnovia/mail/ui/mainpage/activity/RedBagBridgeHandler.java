/*
 * Handles a message from the red-packet web page through the JavaScript bridge. The data is parsed
 * as share configuration, the icon download starts and the share menu appears.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.ui.mainpage.utils.ShareHelper;
import com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.JsCallback;
import com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.JsMessageHandler;

class RedBagBridgeHandler implements JsMessageHandler {
    final RedBagActivity activity;

    RedBagBridgeHandler(RedBagActivity redBagActivity) {
        this.activity = redBagActivity;
    }

    @Override // com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.JsMessageHandler
    public void handle(String data, JsCallback jsCallback) {
        ShareHelper.parseShareConfig(data);
        ShareHelper.startIconDownload();
        // The jsCallback is never called, so the page receives no reply from this handler.
        this.activity.showShareMenu();
    }
}
