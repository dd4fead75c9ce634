/*
 * Handles the HTTP response to a request for a verification code for phoneNumber. Status 200 shows
 * a success toast and opens WritePhoneCheckCode with the number in the "phone" extra. Status 400
 * parses the body as SignGetVerfyCodeResponse and picks a toast by its error code. Any other
 * status shows the generic failure toast.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.Intent;
import android.util.Log;

import com.jalnovia.mail.business.data.login.SignGetVerfyCodeResponse;
import com.jalnovia.mail.core.util.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.client.HttpResponseException;

class GetVerifyCodeResponseHandler extends AsyncHttpResponseHandler {
    final CheckPhoneNumActivity checkPhoneActivity;
    final String phoneNumber;

    GetVerifyCodeResponseHandler(CheckPhoneNumActivity activity, String phone) {
        checkPhoneActivity = activity;
        phoneNumber = phone;
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        if (content != null) {
            Log.d("devCheckPhoneNum", "statusCode:" + statusCode + ";content:" + content);
        }
        if (statusCode == 200) {
            DialogUtils.showToast("获取验证码成功");
            Intent intent = new Intent(checkPhoneActivity, WritePhoneCheckCode.class);
            intent.putExtra("phone", phoneNumber);
            checkPhoneActivity.startActivity(intent);
        } else if (statusCode == 400) {
            // If parse yields null, the generic failure toast is shown instead.
            SignGetVerfyCodeResponse response = SignGetVerfyCodeResponse.parse(content);
            if (response != null) {
                String errorCode = response.getErrorCode();
                // Error codes 10006, 10007 and 10003 each get their own toast; any other code
                // falls back to the generic one.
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
            DialogUtils.showToast("获取验证码失败");
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // A 400 delivered as a failure still carries the server's error body, so it is handled
        // like the 400 branch of onSuccess and returns before the generic toast.
        if (error instanceof HttpResponseException
                && ((HttpResponseException) error).getStatusCode() == 400) {
            onSuccess(400, content);
            return;
        }
        DialogUtils.showToast("获取验证码失败");
        if (error != null && content != null) {
            Log.d("devCheckPhoneNum", "error:" + error + ";content:" + content);
        }
    }
}
