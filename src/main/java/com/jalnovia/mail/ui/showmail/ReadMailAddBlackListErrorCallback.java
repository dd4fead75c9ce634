/*
 * Error side of the add-to-blacklist response: ReadMailEventHandler hands it to
 * ActivityStateRegistry.handleResponse, and a failure is only logged, as request code, error code
 * and message on one line.
 */
package com.jalnovia.mail.ui.showmail;

import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

class ReadMailAddBlackListErrorCallback implements ActivityStateRegistry.ErrorCallback {
    ReadMailAddBlackListErrorCallback(ReadMailEventHandler parent) {
        this.parent = parent;
    }

    final ReadMailEventHandler parent;

    @Override
    public void onEvent(int requestCode, String errorCode, String msg) {
        DialogUtils.log(
                "code=" + requestCode + ",errorCode="
                        + errorCode + ",msg=" + msg);
    }
}
