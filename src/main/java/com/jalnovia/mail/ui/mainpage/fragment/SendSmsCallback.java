/*
 * Error callback for the SMS check. The daily-limit code 2016 and codes 2015 or 2000 get fixed
 * toasts, while other codes are logged and show the server's message.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.util.Log;

import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

class SendSmsCallback implements ActivityStateRegistry.ErrorCallback {

    final RegisterHandler handler;

    SendSmsCallback(RegisterHandler handlerz) {
        handler = handlerz;
    }

    @Override
    public void onEvent(int state, String errorCode, String message) {
        if ("2016".equals(errorCode)) {
            DialogUtils.showToast("您今天获取验证码超过最大次数，请24小时之后再试。");
        } else if ("2015".equals(errorCode) || "2000".equals(errorCode)) {
            DialogUtils.showToast("获取验证码失败，请使用联通手机号。");
        } else {
            // Only unrecognised codes are logged, under RegisterFragment's tag.
            Log.e(RegisterFragment.TAG, "REG_SEND_SMS_VERIFY" + " errorCode:" + errorCode+ ".");
            DialogUtils.showToast(message);
        }
        // Every error ends with postCountdown(0), the same value RegisterHandler's code 30 treats
        // as the end of the countdown.
        handler.fragment.postCountdown(0);
    }

}
