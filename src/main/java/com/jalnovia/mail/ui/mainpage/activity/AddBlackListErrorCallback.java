/*
 * Handles a failed add-to-blacklist request. It logs the error details, closes the progress
 * dialog, empties the activity's selectedEmails list when that list is not null, and passes the
 * error code and message to BlackListActivity.handleRequestError.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

class AddBlackListErrorCallback implements ActivityStateRegistry.ErrorCallback {
    final BlackListMessageHandler messageHandler;

    AddBlackListErrorCallback(BlackListMessageHandler handler) {
        messageHandler = handler;
    }

    @Override
    public void onEvent(int code, String errorCode, String msg) {
        DialogUtils.logDebug("code=" + code + ",errorCode=" + errorCode + ",msg=" + msg);
        DialogUtils.dismissProgress();
        if (messageHandler.blackListActivity.selectedEmails != null) {
            messageHandler.blackListActivity.selectedEmails.clear();
        }
        BlackListActivity.handleRequestError(messageHandler.blackListActivity, errorCode, msg);
    }
}
