/*
 * Error callback for requesting a verification code. Code 2016 (daily limit reached) and codes
 * 2015 or 2000 (phone number not accepted) get fixed toasts, and other codes show the server's
 * message. Every error then calls postCountdown(0) on the fragment; unlike SendSmsCallback,
 * nothing is logged.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

class VerifyCodeCallback implements ActivityStateRegistry.ErrorCallback {

    final RegisterHandler handler;

    VerifyCodeCallback(RegisterHandler handlerz) {
        handler = handlerz;
    }

    @Override
    public void onEvent(int state, String errorCode, String message) {
        if ("2016".equals(errorCode)) {
            DialogUtils.showToast("您今天获取验证码超过最大次数，请24小时之后再试。");
        } else if ("2015".equals(errorCode) || "2000".equals(errorCode)) {
            DialogUtils.showToast("获取验证码失败，请使用联通手机号。");
        } else {
            DialogUtils.showToast(message);
        }
        handler.fragment.postCountdown(0);
    }
}
