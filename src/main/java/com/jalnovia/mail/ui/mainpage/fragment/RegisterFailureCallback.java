/*
 * Error callback for registration that shows a toast chosen by error code and records a failed
 * register statistics event.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

import java.util.HashMap;

class RegisterFailureCallback implements ActivityStateRegistry.ErrorCallback {

    final RegisterHandler handler;

    RegisterFailureCallback(RegisterHandler handlerz) {
        handler = handlerz;
    }

    @Override
    public void onEvent(int state, String errorCode, String message) {
        // Codes 7411, 1013 and 2018 get fixed messages (number already registered, error during
        // registration, wrong verification code); any other code, including null, shows the
        // server's message.
        if ("7411".equals(errorCode)) {
            DialogUtils.showToast("您的号码已经注册过，如果忘记密码，可以到忘记密码页重置密码。");
        } else if ("1013".equals(errorCode)) {
            DialogUtils.showToast("注册过程中发生异常。");
        } else if ("2018".equals(errorCode)) {
            DialogUtils.showToast("您输入的验证码有误。");
        } else {
            DialogUtils.showToast(message);
        }
        // Every failure records the "register" event with result "1", whatever its code;
        // RegisterSuccessCallback records the same event with "0".
        HashMap<String, String> map = new HashMap<>();
        map.put("result","1");
        StatisticsHelper.recordEvent(WoMailApplication.getInstance(),"register",map,"注册/失败");
    }
}
