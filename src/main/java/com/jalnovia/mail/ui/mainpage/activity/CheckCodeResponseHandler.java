/*
 * Handles the server reply to a request for an SMS verification code. A 200 reply keeps the resend
 * countdown running and confirms by toast. Any other outcome cancels the countdown on the activity
 * and shows a failure toast. A 400 reply carrying one of three known error codes gets its own
 * message.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.util.Log;

import com.jalnovia.mail.business.data.login.SignGetVerfyCodeResponse;
import com.jalnovia.mail.core.util.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.client.HttpResponseException;

class CheckCodeResponseHandler extends AsyncHttpResponseHandler {
    final WritePhoneCheckCode activity;

    CheckCodeResponseHandler(WritePhoneCheckCode writePhoneCheckCode) {
        this.activity = writePhoneCheckCode;
    }

    @Override // com.loopj.android.http.AsyncHttpResponseHandler
    public void onSuccess(int statusCode, String content) {
        if (content != null) {
            Log.d("sgqCheckPhoneNum", "statusCode:" + statusCode + ";content:" + content);
        }
        if (statusCode == 200) {
            DialogUtils.showToast("获取验证码成功");
        } else if (statusCode == 400) {
            this.activity.cancelCountdown();
            // A 400 body is parsed for its error code. When parse returns null, the generic
            // failure toast is shown.
            SignGetVerfyCodeResponse response = SignGetVerfyCodeResponse.parse(content);
            if (response != null) {
                String errorCode = response.getErrorCode();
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
            this.activity.cancelCountdown();
            DialogUtils.showToast("获取验证码失败");
        }
    }

    @Override // com.loopj.android.http.AsyncHttpResponseHandler
    public void onFailure(Throwable error, String content) {
        // A 400 that the client library reports as a failure is routed back through onSuccess, so
        // the same error-code handling applies.
        if (error instanceof HttpResponseException
                && ((HttpResponseException) error).getStatusCode() == 400) {
            onSuccess(400, content);
            return;
        }
        DialogUtils.showToast("获取验证码失败");
        if (error != null && content != null) {
            Log.d("sgqCheckPhoneNum", "error:" + error + ";content:content");
        }
        // Cancelling the countdown here re-enables the resend view through the countdown's cancel
        // listener.
        this.activity.cancelCountdown();
    }
}
