/*
 * Handles the HTTP reply to the OAuth token request that ProxyMailsSafeBusinessOpt posts for a
 * collected @wo.cn mailbox. On status 200 with a body, it records the mailbox's POP credentials
 * for gesture-password users. It then derives a user id from the body, stores the body plus "+"
 * and the current time as the OAuth entry of "<userId>@wo.cn", and adds that address as an account
 * using the parsed access token. Status 400 and request failure only dismiss the dialog.
 */
package com.jalnovia.mail.business.proxymail;

import android.text.TextUtils;

import com.jalnovia.mail.business.data.collect.MailCollectAccount;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.utils.SharedPreferencesHelper;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

class OAuthTokenHandler extends AsyncHttpResponseHandler {

	
	final ProxyMailsSafeBusinessOpt owner;
	/**
	 * The collected mailbox whose POP user and password were posted; both are reused for the
	 * gesture-password record and the alias mapping.
	 */
	final MailCollectAccount account;

	OAuthTokenHandler(ProxyMailsSafeBusinessOpt owner, MailCollectAccount account) {
		this.owner = owner;
		this.account = account;
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		
		new Gson();
		if (statusCode == 200) {
			
			
			
			if (content != null) {
				WoMailApplication woMailApplication = WoMailApplication
						.getInstance();
				if (content != null) {
					String mailString = account.getPopUser();
					String statusString=account.getPopPassword();
					// Both values must be non-empty, so a mailbox with a missing user or password
					// is not recorded.
					if (!TextUtils.isEmpty(mailString)
							&& !TextUtils.isEmpty(statusString)) {
						SharedPreferencesHelper.addGesturePasswordUser(
								woMailApplication,mailString,statusString);
					}
				}

				String userId = MailAccountService
						.getInstance().getUserIdFromEntity(content);
				// 重新生成oauthdata
				MailAccountService
						.getInstance()
						.saveOauthEntry(
								userId + "@wo.cn",
								content
										+ "+"
										+ System.currentTimeMillis());
				MailAccountService.getInstance().addAccount(
						userId + "@wo.cn",
						MailAccountService.getInstance().parseOauthEntity(
								content
										+ "+"
										+ System.currentTimeMillis())
								.getAccess_token(), true, true, null);
				// 如果是别名且尚未保存，则保存手机号与别名邮箱的关联关系
				if (MailAccountService.getInstance().isAliasMail(
						account.getPopUser())
						&& !MailAccountService.getInstance().containsMail(account.getPopUser())) {
					MailAccountService.getInstance().saveMailPhoneMapping(
							userId, account.getPopUser());
				}
			}
			
		} else if (statusCode == 400) {
			// Only 400 dismisses the dialog here; any other non-200 status does nothing in this
			// method.
			DialogUtils.dismiss();
			
		} 
		
	}

	@Override
	public void onFailure(Throwable error, String content) {
		DialogUtils.dismiss();
		

	}


}
