/*
 * Handles a failed blacklist query. It closes the progress dialog, logs the details and passes the
 * error to BlackListActivity.handleRequestError. For code -13 it also shows the server message as
 * a toast.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

class QueryBlackListErrorCallback implements ActivityStateRegistry.ErrorCallback {
    final BlackListMessageHandler messageHandler;

    QueryBlackListErrorCallback(BlackListMessageHandler handler) {
        messageHandler = handler;
    }

    @Override
    public void onEvent(int code, String errorCode, String msg) {
        DialogUtils.dismissProgress();
        DialogUtils.logDebug("code=" + code + ",errorCode=" + errorCode + ",msg=" + msg);
        BlackListActivity.handleRequestError(messageHandler.blackListActivity, errorCode, msg);
        if (code == -13) {
            DialogUtils.showToast(msg);
        }
    }
}
