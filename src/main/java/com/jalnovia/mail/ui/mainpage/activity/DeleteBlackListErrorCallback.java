/*
 * Handles a failed remove-from-blacklist request. It logs the error, closes the progress dialog,
 * resets removePosition to -1 and hands the error to BlackListActivity.handleRequestError.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

class DeleteBlackListErrorCallback implements ActivityStateRegistry.ErrorCallback {
    final BlackListMessageHandler messageHandler;

    DeleteBlackListErrorCallback(BlackListMessageHandler handler) {
        messageHandler = handler;
    }

    @Override
    public void onEvent(int code, String errorCode, String msg) {
        DialogUtils.logDebug("code=" + code + ",errorCode=" + errorCode + ",msg=" + msg);
        DialogUtils.dismissProgress();
        // Clears the position that was recorded for the failed removal.
        messageHandler.blackListActivity.removePosition = -1;
        BlackListActivity.handleRequestError(messageHandler.blackListActivity, errorCode, msg);
    }
}
