/*
 * Success callback for password reset that casts the response to SimpleResponse, the class
 * RegisterHandler passes for this request. It then shows a success toast and sends the fragment
 * back.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import com.jalnovia.mail.business.data.SimpleResponse;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

class ResetPasswordSuccessCallback implements ActivityStateRegistry.DataCallback {

    final RegisterHandler handler;

    ResetPasswordSuccessCallback(RegisterHandler handlerz) {
        handler = handlerz;
    }

    @Override
    public void onEvent(Object obj) {
        handleResetSuccess((SimpleResponse) obj);
    }

    public void handleResetSuccess(SimpleResponse data) {
        DialogUtils.showToast("重设密码成功");
        handler.fragment.goBack();
    }
}
