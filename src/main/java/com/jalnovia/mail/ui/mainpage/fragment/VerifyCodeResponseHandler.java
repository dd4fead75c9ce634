/*
 * Handles the HTTP reply to a verification-code request. A 200 shows a success toast. A 400 parses
 * the body's error code and picks a matching toast. Other statuses and failures show a generic
 * failure toast. Every non-200 path calls owner.postCountdownMessage(0).
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.util.Log;

import com.jalnovia.mail.business.data.login.SignGetVerfyCodeResponse;
import com.jalnovia.mail.core.util.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.client.HttpResponseException;

class VerifyCodeResponseHandler extends AsyncHttpResponseHandler {
	
	final LoginCheckFragment owner;
	
	VerifyCodeResponseHandler(LoginCheckFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		if (content != null) {
			Log.d(LoginCheckFragment.TAG, "statusCode:" + statusCode + ";content:" + content);
		}
		if (statusCode == 200) {
			DialogUtils.showToast("获取验证码成功");
		} else if (statusCode == 400) {
			owner.postCountdownMessage(0);
			// A body that parses to null, or an error code not listed below, falls back to the
			// generic failure toast.
			SignGetVerfyCodeResponse responseModel = SignGetVerfyCodeResponse.parse(content);
			if (responseModel != null) {
				String errorCode = responseModel.getErrorCode();
				if ("10006".equals(errorCode)) {
					DialogUtils
							.showToast("请勿频繁操作  稍候再试");
				} else if ("10007".equals(errorCode)) {
					DialogUtils
							.showToast("短信验证码发送超过最大限制");
				} else if ("10003".equals(errorCode)) {
					DialogUtils.showToast("无效的验证码");
				} else {
					DialogUtils.showToast("获取验证码失败");
				}
			} else {
				DialogUtils.showToast("获取验证码失败");
			}

		} else {
			owner.postCountdownMessage(0);
			DialogUtils.showToast("获取验证码失败");
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// A failure carrying an HTTP 400 is routed into onSuccess(400), so its body gets the same
		// error-code handling as a 400 reply.
		if (error instanceof HttpResponseException
				&& ((HttpResponseException) error).getStatusCode() == 400) {
			onSuccess(400, content);
			return;
		}
		DialogUtils.showToast("获取验证码失败");
		if (error != null && content != null) {
			Log.d(LoginCheckFragment.TAG, "error:" + error + ";content:content");
		}

		owner.postCountdownMessage(0);
	}

}
