/*
 * Completes temporary-account login from the token service reply. On status 200 with a body, it
 * saves the credentials for gesture login and stores the reply, with a timestamp suffix, as the
 * account's OAuth entry. It then parses the access token from that same format and starts
 * automatic login. Other statuses and transport failures show a busy toast.
 */
package com.jalnovia.mail.business.operation;

import android.util.Log;

import com.jalnovia.mail.business.data.account.AccountAouthEntity;
import com.jalnovia.mail.business.login.AutoLoginBusiness;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.utils.SharedPreferencesHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

class TempAccountResponseHandler extends AsyncHttpResponseHandler {
	final GetTempAccountBusinessOpt owner;
	final String password;
	final String username;

	TempAccountResponseHandler(GetTempAccountBusinessOpt opt, String username, String password) {
		owner = opt;
		this.username = username;
		this.password = password;
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		DialogUtils.dismissProgress();
		new com.google.gson.Gson();
		if (statusCode == 200) {
			if (content == null) {
				return;
			}
			SharedPreferencesHelper.addGesturePasswordUser(WoMailApplication.getInstance().getApplicationContext(), username, password);
			// The stored entry and oauthInfo are each built as content, '+', and a separately read
			// time, so the two can differ by a millisecond; parseOauthEntity receives the second.
			MailAccountService.getInstance().saveOauthEntry(username,content+"+"+System.currentTimeMillis());
			String oauthInfo=content+"+"+System.currentTimeMillis();
			AccountAouthEntity entity= MailAccountService.getInstance().parseOauthEntity(oauthInfo);
            DialogUtils.logMessage("", "mmm...临时账号获取成功");
			AutoLoginBusiness.autoLoginWithAccount(null, username, entity.getAccess_token());
		} else if(statusCode == 400){
			DialogUtils.showToast("系统繁忙，请稍后再试");
		} else {
			DialogUtils.showToast("系统繁忙，请稍后再试");
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		DialogUtils.dismissProgress();
		DialogUtils.showToast("系统繁忙，请稍后再试");
		// Details are logged only when both error and content are present.
		if(error != null && content != null){
			Log.d(GetTempAccountBusinessOpt.TAG, "error:" + error + ";content:" + content);
		}
	}

}
