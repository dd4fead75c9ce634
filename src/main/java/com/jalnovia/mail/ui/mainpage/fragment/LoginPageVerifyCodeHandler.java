/*
 * Handles the reply to a verification-code request on the login page. A 200 shows a success toast
 * and leaves the countdown running. A 400 stops the countdown and picks a toast from the error
 * code in the JSON body. Any other status stops the countdown with a generic failure toast. A
 * failure that carries HTTP status 400 is routed back through onSuccess, so both callbacks share
 * the same error-code handling.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.util.Log;

import com.jalnovia.mail.business.data.login.SignGetVerfyCodeResponse;
import com.jalnovia.mail.core.util.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.client.HttpResponseException;

class LoginPageVerifyCodeHandler extends AsyncHttpResponseHandler {

    final LoginPageFragment fragment;

    LoginPageVerifyCodeHandler(LoginPageFragment loginPageFrag) {
        fragment = loginPageFrag;
    }

    @Override
    public void onSuccess(int statuCode, String content) {
        // The body is logged only when present, whatever the status.
        if (content != null) {
            Log.d(LoginPageFragment.TAG, "statusCode:" + statuCode + ";content:" + content);
        }
        if (statuCode == 200) {
            DialogUtils.showToast("获取验证码成功");
        } else if (statuCode == 400) {
            fragment.cancelCountdown();
            Gson gson = new Gson();
            SignGetVerfyCodeResponse authRes = null;
            try {
                // Gson returns null for a null body, so a 400 without a body gets the generic
                // failure toast.
                authRes = gson.fromJson(content, SignGetVerfyCodeResponse.class);
            } catch (JsonParseException e) {
                Log.d(LoginPageFragment.TAG, "parse error:" + e);
            }
            if (authRes != null) {
                String errorCode = authRes.getErrorCode();
                // Error codes 10006, 10007 and 10003 have their own messages; any other code, or
                // an unparsed body, gives the generic failure toast.
                if ("10006".equals(errorCode)) {
                    DialogUtils.showToast("请勿频繁操作  稍候再试");
                } else if ("10007".equals(errorCode)) {
                    DialogUtils.showToast("短信验证码发送超过最大限制");
                } else if ("10003".equals(errorCode)) {
                    DialogUtils.showToast("无效的验证码");
                } else {
                    DialogUtils.showToast("获取验证码失败");
                }
            } else {
                DialogUtils.showToast("获取验证码失败");
            }
        } else {
            fragment.cancelCountdown();
            DialogUtils.showToast("获取验证码失败");
        }
    }

    @Override
    public void onFailure(Throwable arg0, String content) {
        // The HTTP library reports a 400 as a failure; sending it to onSuccess gives it the
        // error-code toasts instead of the plain failure toast.
        if (arg0 instanceof HttpResponseException
                && ((HttpResponseException) arg0).getStatusCode() == 400) {
            onSuccess(400, content);
            // Returning here keeps the generic toast and a second countdown cancel from also
            // running.
            return;
        }
        DialogUtils.showToast("获取验证码失败");
        if (arg0 != null && content != null) {
            Log.d(LoginPageFragment.TAG, "error:" + arg0 + ";content:" + content);
        }
        // Every other failure, including one with a null error or body, still stops the countdown.
        fragment.cancelCountdown();
    }
}
