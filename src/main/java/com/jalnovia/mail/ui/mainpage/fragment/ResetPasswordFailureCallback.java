/*
 * Error callback for password reset that shows a "reset failed, try later" toast only for error
 * code "1". Every other code, including null, gets no toast here.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

class ResetPasswordFailureCallback implements ActivityStateRegistry.ErrorCallback {

    final RegisterHandler handler;

    ResetPasswordFailureCallback(RegisterHandler handlerz) {
        handler = handlerz;
    }

    @Override
    public void onEvent(int state, String errorCode, String message) {
        if ("1".equals(errorCode)) {
            DialogUtils.showToast("重设密码失败，请稍后再试。");
        }
    }
}
