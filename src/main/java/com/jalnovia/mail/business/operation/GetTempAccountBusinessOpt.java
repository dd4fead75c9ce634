/*
 * Turns a temporary-account response into a logged-in session. handleSuccess decrypts the returned
 * username and password, marks the account as temporary in default preferences, signs a
 * password-grant request and posts it to the token service. TempAccountResponseHandler receives
 * the reply and finishes login. A missing field, a wrong result type or a task failure instead
 * calls AutoLoginBusiness.showLoginInput with code 0.
 */
package com.jalnovia.mail.business.operation;

import android.text.TextUtils;
import android.util.Log;

import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.business.data.tempaccount.TempAccountModel;
import com.jalnovia.mail.business.login.AutoLoginBusiness;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.utils.HttpClientFactory;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cn.wo.mail.framework.core.task.TaskInfo;

import java.io.Serializable;

/**
 * 
 * 获取临时帐号接口
 *
 * 
 */
public class GetTempAccountBusinessOpt extends BusinessOpt {
	static final String TAG = GetTempAccountBusinessOpt.class.getSimpleName();
	private static GetTempAccountBusinessOpt instance = null;

	/**
	 * 获取单实例
	 */
	public static GetTempAccountBusinessOpt getInstance() {
		if (instance != null) {
			return instance;
		} else {
			instance = new GetTempAccountBusinessOpt();
			return instance;
		}

	}

	@Override
	public int getId() {
		return 20224;
	}

	@Override
	public Serializable preHandle(Serializable task) {
		Log.e(TAG, "mmm...the GetTempAccountBusinessOpt preHandle is running...." + task);

		return task;
	}

	@Override
	public void handleSuccess(Object result, TaskInfo task) {
		if (result instanceof TempAccountModel){
			TempAccountModel accountmodel = (TempAccountModel) result;
			String username = accountmodel.getUsername();
			String password = accountmodel.getPassword();
			accountmodel.getRes_code();
			accountmodel.getRes_desc();
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)){
				reportResult(0);
				return;
			}
			String useraccount = CryptoUtil.decrypt("YOUR_DEVICE_KEY", username);
			String passwd = CryptoUtil.decrypt("YOUR_DEVICE_KEY", password);
			// The temporary flag is written before the token request, so it stays set even if that
			// request fails.
			WoMailApplication.getDefaultPreferences().edit().putBoolean("isTempAccount", true).commit();
			
			DialogUtils.logMessage("", "mmm...用户名=" + useraccount + "  密码=******");
			
			// Keeps only the part before '@': name@host becomes name, which is both signed and
			// sent as the username.
			String cleanAccount = useraccount.substring(0, useraccount.indexOf("@"));
			AsyncHttpClient client = new HttpClientFactory().createHttpClient();
			try {
				String millis = "" + System.currentTimeMillis();
				// The signed string lists grant_type, password, timestamp and username in this
				// fixed order, and the same millis value goes into the timestamp header, so the
				// signature and header always share one timestamp.
				StringBuilder builder = new StringBuilder("grant_type=password&password=").append(passwd)
						.append("&timestamp=").append(millis).append("&username=").append(cleanAccount);
				String sign = CryptoUtil.sign(builder.toString());
				// The Authorization header joins a client identifier and the signature with a
				// colon.
				client.addHeader("Authorization", "YOUR_CLIENT_ID:" + sign);
				client.addHeader("timestamp", millis);
				client.addHeader("Content-Type", "application/json;charset=UTF-8");
		
				RequestParams params = new RequestParams();
				params.put("grant_type", "password");
				params.put("password", passwd);
				params.put("username", cleanAccount);
				// Appends the same path that ServerUrls.oauthTokenPath holds, written here as a
				// literal.
				StringBuilder url = new StringBuilder().append(ServerUrls.tokenUrl).append("/oauth/token");
				// The handler receives the full decrypted address, not the trimmed local part,
				// plus the decrypted password.
				client.post(url.toString(), params, new TempAccountResponseHandler(this, useraccount, passwd));
		} catch (Exception e) {
			e.printStackTrace();
			}
		} else {
			reportResult(0);
		}
	}
	
	private void reportResult(int resCode){
		AutoLoginBusiness.showLoginInput(resCode);
	}
	

	@Override
	public void handleFailure(String resultMessage, boolean isFatal, TaskInfo task) {
			DialogUtils.logMessage("", "mmm...临时账号获取失败: " + resultMessage);
			reportResult(0);
	}
	
	

}
