/*
 * Drives the OAuth activity's UI thread through message codes. Code 2, posted when the approval
 * page loads, starts the token task with the code captured from the page title. Code 1 carries
 * that task's Bundle; it registers the account with MailAccountService and saves or updates its
 * row in GmailAccountDao. Code 3 shows a failure dialog that closes the activity, and 262305 shows
 * a success dialog that goes to the main page. In case 1 the activity's oauthUrl field holds the
 * access token and authCode holds the user's email.
 */
package com.jalnovia.mail.ui.mainpage.oauth2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.account.SetupStateHolder;
import com.jalnovia.mail.ui.mainpage.MailSettingActivity;
import com.jalnovia.mail.ui.mainpage.oauth2.model.GmailUserInfo;
import com.jalnovia.mail.ui.mainpage.oauth2.dao.GmailAccountDao;

import java.util.List;

class OauthHandler extends Handler {

	final Oauth2Activity activity ;
	OauthHandler (Oauth2Activity activity) {
		this.activity = activity; 
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Removes the WebView proxy before the account is set up.
			NetworkUtils.clearProxy(activity.webView);
			activity.oauthUrl = msg.getData().getString("access_token");
			activity.authCode = msg.getData().getString("mUserEmail");
			System.out.println("devtrace Oauth2Activity handler access_token=" + (activity.oauthUrl != null ? "<hidden>" : null));
			System.out.println("devtrace Oauth2Activity handler user_email=" + activity.authCode);
			// Without an email in the reply, nothing is registered or saved.
			if(activity.authCode != null){
				Intent intent = new Intent(activity, MailSettingActivity.class);
				Bundle b = new Bundle();
				
				
				b.putString("access_token", activity.oauthUrl);
				b.putString("user_email", activity.authCode);
				
				String expiresIn = msg.getData().getString("expires_in");
				String refreshToken = msg.getData().getString("refresh_token");
				
				
				// expires_in is in seconds, so "3600" gives 3,600,000 ms, which is then added to
				// the current time to get an absolute expiry. A null or non-numeric value makes
				// Long.valueOf throw, so time stays 0 and the expiry is just the current time.
				long time = 0;
				try{
					time = Long.valueOf(expiresIn)*1000;
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				time += System.currentTimeMillis();
				
				SetupStateHolder.getInstance().setCurrentPage(10);
				
				//账户管理中心 放置当前处理邮箱信息
				MailAccountService.getInstance().setCurrentHandle(activity.authCode);
				
				MailAccountService.getInstance().addAccountWithToken(activity.authCode, activity.oauthUrl, time, refreshToken, true, false, null);
				
				activity.authCode = msg.getData().getString("mUserEmail");
				activity.oauthUrl = msg.getData().getString("access_token");
				
				String tokenType = msg.getData().getString("token_type");
				
				NetworkUtils.logDebug(true, "Oauth2Activity user_email=" + msg.getData().getString("mUserEmail"));
				NetworkUtils.logDebug(true, "Oauth2Activity access_token=" + (msg.getData().getString("access_token") != null ? "<hidden>" : null));
				NetworkUtils.logDebug(true, "Oauth2Activity token_type=" + msg.getData().getString("token_type"));
				NetworkUtils.logDebug(true, "Oauth2Activity expires_in=" + msg.getData().getString("expires_in"));
				NetworkUtils.logDebug(true, "Oauth2Activity refresh_token=" + (msg.getData().getString("refresh_token") != null ? "<hidden>" : null));
				
				
				
				//更新
				Boolean flag = false;
				// Every saved row with the same email gets the new token, and a new row is saved
				// only when none matched, so a repeat login for one address updates instead of
				// adding.
				GmailAccountDao dao = GmailAccountDao.getInstance(activity.getApplicationContext());
				List<GmailUserInfo> userInfoList = dao.loadTokens();
				NetworkUtils.logDebug(true, "Oauth2Activity  userInfoList=" + userInfoList);
				if(userInfoList != null){
					for(int i=0; i< userInfoList.size();i++){
						GmailUserInfo userInfo = userInfoList.get(i);
						String user_email_tmp  = userInfo.getEmail();
						System.out.println("devtrace Oauth2Activity Oauth2Activity user_email:" + activity.authCode + " user_email_tmp:" + user_email_tmp);
						// authCode is non-null here because of the guard above; the comparison is
						// case-sensitive.
						if(activity.authCode.equals(user_email_tmp)){
							System.out.println("devtrace Oauth2Activity user_email.equals(user_email_tmp)");
							dao.updateToken(userInfo.getId(), new GmailUserInfo(activity.authCode, activity.oauthUrl, tokenType, expiresIn, refreshToken));
							flag = true;
						}
					}
				}
				
				//添加
				if(flag == false){
					dao.saveToken(new GmailUserInfo(activity.authCode, activity.oauthUrl, tokenType, expiresIn, refreshToken));
				}
			}
			break;
		case 2:
			// jsBridge must be a task that has not run yet, since an AsyncTask instance can be
			// executed only once.
			String[] params = new String[1];
			params[0] = activity.currentUrl ;
			activity.jsBridge.execute(params);
			break;
		case 262305://账户添加成功 跳转主页
			NetworkUtils.logDebug(true, "Oauth2Activity handleMessage LOGIN_EVENT_ADD_ACCOUNT_GOTO_MAIN_PAGE");
			DialogUtils.dismissProgressDialog();
			// The dialog names the added address from authCode, which case 1 set.
			DialogUtils.showAlertDialog(activity, activity.authCode + "添加成功", null, new GoToMainClickListener(this));
			break;
		case 3://登录失败
			DialogUtils.dismissProgressDialog();
			DialogUtils.showAlertDialog(activity, "Gmail邮箱添加失败", null, new FinishClickListener(this));
			break;
		
		default:
			break;
	
		}
		super.handleMessage(msg);
	}
}
