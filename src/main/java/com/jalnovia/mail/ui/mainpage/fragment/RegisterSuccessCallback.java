/*
 * Success callback for registration that shows a "registered, please wait" toast, records a
 * register event with result "0" and sends the fragment back.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import com.jalnovia.mail.business.data.reg.CheckVerifyCodeAndRegParsedResponse;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

import java.util.HashMap;

class RegisterSuccessCallback implements ActivityStateRegistry.DataCallback {

    final RegisterHandler handler;

    RegisterSuccessCallback(RegisterHandler handlerz) {
        handler = handlerz;
    }

    @Override
    public void onEvent(Object obj) {
        // The cast relies on handleResponse delivering CheckVerifyCodeAndRegParsedResponse, the
        // class RegisterHandler passes for registration; another type would throw
        // ClassCastException.
        handleRegisterSuccess((CheckVerifyCodeAndRegParsedResponse) obj);
    }

    public void handleRegisterSuccess(CheckVerifyCodeAndRegParsedResponse data) {
        DialogUtils.showToast("注册成功，请等待。");
        HashMap<String, String> map = new HashMap<>();
        map.put("result","0");
        StatisticsHelper.recordEvent(WoMailApplication.getInstance(),"register",map,"注册/成功");
        handler.fragment.goBack();
    }

}
