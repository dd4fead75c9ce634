/*
 * Keeps the signed-in user's profile and calls the account endpoints under ApiConfig.baseUrl for
 * state lookup, SIM-based registration, login and password change. One UserInfo is held in a
 * static field; the first UserManager built creates and loads it, and every later instance shares
 * it. Registration and login responses pass through SessionCallback, which saves the profile and
 * syncs cookies. The per-call callback then updates and saves the profile again and notifies the
 * caller. AutoLoginCallback wraps a caller's callback and, on failure, retries through login with
 * an OTP or with the stored password.
 */
package com.jalnovia.uid.sdk.user;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.jalnovia.uid.sdk.auth.UIDAuthService;
import com.jalnovia.uid.sdk.c.ApiConfig;
import com.jalnovia.uid.sdk.c.CryptoUtils;
import com.jalnovia.uid.sdk.c.HmacUtils;
import com.jalnovia.uid.sdk.c.JsonUtils;
import com.jalnovia.uid.sdk.c.UIDStringUtils;
import com.jalnovia.uid.sdk.exception.OUCException;
import com.jalnovia.uid.sdk.http.CookieUtil;
import com.jalnovia.uid.sdk.http.HttpClientUtil;
import com.jalnovia.uid.sdk.http.JsonResponseCallback;
import com.jalnovia.uid.sdk.http.Params;
import com.jalnovia.uid.sdk.http.Requests;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/*************************
 * 用户管理
 */
public class UserManager {
	Context context;
	private static UserInfo profile;

	public UserManager(Context context) {
        this.context = context;
        // Only the first construction loads the profile; later instances reuse it even when given
        // a different Context.
        if (profile == null) {
        	profile = new UserInfo(this.context);
        	profile.load();
        }
    }
    

	/************************** 用户操作 ****************************/
	/*
	 * 获取用户登录状态
	 * 同时更新本地缓存
	 */
	public String fetchUserState() throws OUCException, JSONException {
		String url = String.format("%s/user/show", ApiConfig.baseUrl);
		String response = HttpClientUtil.get(url);
		JSONObject json = new JSONObject(response);
		// An empty or missing state is returned as "" and leaves the cached profile untouched. A
		// non-empty state is saved only when it differs from the cached value.
		String state = JsonUtils.getString(json, "state", "");
		if (!UIDStringUtils.isEmpty(state)) {
			if (!state.equals(getProfile().getState())) {
				getProfile().setState(state);
				getProfile().save();  //用户状态发生了变化
			}
		}
		return state;
	}
	
	public void checkUserState(final JsonResponseCallback callback) {
		// With no stored userId there is nothing to look up, so the call becomes a registration
		// and the caller receives the registration result instead.
		if (UIDStringUtils.isEmpty(getProfile().getUserId())) {
        	autoRegister(callback);
        	return;
        }
		
		String url = String.format("%s/user/show", ApiConfig.baseUrl);
		Requests.get(url, new JsonResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				// 更新用户信息
				UserInfo user = getProfile();
				// Missing keys become "", so a response without userId clears the stored one
				// before saving.
				user.setPhone(JsonUtils.getString(response, "mobile", ""));
				user.setUserId(JsonUtils.getString(response, "userId", ""));
				user.setState(JsonUtils.getString(response, "state", ""));
				getProfile().save();
				callback.onSuccess(response);
			}
			
			@Override
			public void onFailed(String errorCode, String errorDesc) {
				callback.onFailed(errorCode, errorDesc);
			}

			@Override
			public void onException(OUCException exception) {
				callback.onException(exception);
			}
		});
	}
	
	public void autoRegister(final JsonResponseCallback callback) {
		UserInfo user = getProfile();
		// An existing userId ends the call with code -2 and makes no network request.
		if (!UIDStringUtils.isEmpty(user.getUserId())) {
			callback.onFailed("-2", "registered");
			return;
        }
		else {   //用户未注册
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String mobile = telephonyManager.getLine1Number();
			String imsi = telephonyManager.getSubscriberId(); //国际移动用户识别码，相当于手机的身份证
			
			//中国联通IMSI的前缀是46001
			if (imsi == null || !imsi.startsWith("46001")) {
				// A missing subscriber id also ends here with code -1.
				callback.onFailed("-1", "invalid imsi");
				return;
			}
			
			//去除号码自带的"+86"
			mobile = JsonUtils.getString(mobile, "").replace("+86", "");
			
			//流程：用IMSI注册
			registerByMobile(imsi, mobile, "", "otp", callback);
		}
	}
	
	public void registerByMobile(final String imsi, String mobile, final String password, 
						String signType, final JsonResponseCallback callback) {
		Params params = new Params();
		// With signType "otp" the password argument is not sent; the field carries a time-based
		// code from generateOtp(imsi) instead. The plain password is still handed to
		// SessionCallback for the profile.
		params.put("password", signType.equals("otp") ? generateOtp(imsi) : password);
		params.put("signType", signType);
		params.put("imsi", imsi);
        params.put("mdn", mobile);

		String url = String.format("%s/user/registerFromMobile", ApiConfig.baseUrl);
		// SessionCallback also hands the session cookie to the web views (the authorize page)
		Requests.post(url, params, new SessionCallback(this, imsi, password, new JsonResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				UserInfo user = getProfile();
				user.setImsi(imsi);
				user.setPassword(password);
				JSONObject userInfo = JsonUtils.getJSONObject(response, "body", null);
				if (userInfo != null) {//只有在第一次注册时，服务器才会返回此对象
					user.setPhone(JsonUtils.getString(userInfo, "mobile", ""));
					user.setUserId(JsonUtils.getString(userInfo, "userId", ""));
					user.setHasStaticPassword(JsonUtils.getBoolean(userInfo, "hasPassword", false));
					user.setState(JsonUtils.getString(userInfo, "state", ""));
				}
				
				getProfile().save();

				callback.onSuccess(response);
			}
			
			@Override
			public void onFailed(String errorCode, String errorDesc) {
				callback.onFailed(errorCode, errorDesc);
			}

			@Override
			public void onException(OUCException exception) {
				callback.onException(exception);
			}
		}));
	}
	
	
	public void login(String loginName, String password, String signType, final JsonResponseCallback callback) {
		// The OTP comes from the IMSI stored by an earlier registration, not from loginName.
		final String imsi = getProfile().getImsi();
		
		Params params = new Params();
		params.put("loginName", loginName);
		params.put("password", signType.equals("otp") ? generateOtp(imsi) : password);
		params.put("signType", signType);

		String url = String.format("%s/user/login", ApiConfig.baseUrl);
		// SessionCallback also hands the session cookie to the web views (the authorize page)
		Requests.post(url, params, new SessionCallback(this, imsi, password, new JsonResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				UserInfo user = getProfile();
				user.setPhone(JsonUtils.getString(response, "mobile", ""));
				user.setUserId(JsonUtils.getString(response, "userId", ""));
				// This reads "hasPassword", while SessionCallback reads "hasStaticPassword". This
				// inner callback runs after SessionCallback, so the "hasPassword" value is the one
				// that ends up saved.
				user.setHasStaticPassword(JsonUtils.getBoolean(response, "hasPassword", false));
				user.setState(JsonUtils.getString(response, "state", ""));
				getProfile().save();
				callback.onSuccess(response);
			}
			
			@Override
			public void onFailed(String errorCode, String errorDesc) {
				callback.onFailed(errorCode, errorDesc);
			}

			@Override
			public void onException(OUCException exception) {
				callback.onException(exception);
			}
		}));
	}

	//oldPassword可能为""
	public void changePassword(String oldPassword, String newPassword, 
							final JsonResponseCallback callback) {
        // Both passwords go through CryptoUtils.encrypt twice, and an empty old password is sent
        // as "". The local profile is not changed here, whatever the outcome.
        oldPassword = UIDStringUtils.isEmpty(oldPassword) ? "" : CryptoUtils.encrypt(CryptoUtils.encrypt(oldPassword));

        Params params = new Params();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", CryptoUtils.encrypt(CryptoUtils.encrypt(newPassword)));

        String url = String.format("%s/user/changePassword", ApiConfig.baseUrl);
        Requests.post(url, params, callback);
	}
	
	//生成OTP密码字符
	public static String generateOtp(String imsi) {
		//设置时间偏移(毫秒)
        long calTime = new Date().getTime() + UIDAuthService.getNetTimeOffset();
        //用毫秒为单位的时间计算时间片, 步长为30秒
        long timeSlice = (calTime - 1388505600000L) / 30000; //设置起始时间, 目前服务器这边的起始时间是2014-1-1

        // Example: a corrected time 60000 ms past the base instant gives slice 2, so the code
        // changes every 30 s. The result is zero-padded to 8 digits, e.g. 1234 becomes "00001234",
        // before encryption.
        int got = HmacUtils.hmacCode(imsi.getBytes(), timeSlice, 8, "HmacSHA1");
        return CryptoUtils.encrypt(String.format("%08d", got));
	}
	
    public UserInfo getProfile() {
        return profile;
    }

    /**
     * hasPassword is always overwritten. The other four values each go to JsonUtils.getString with
     * the current value as the fallback, and callers such as AutoLoginCallback pass null where
     * they have no new value.
     */
    public void saveProfile(String imsi, String userId, String state,
			boolean hasPassword,
    		String password) {
    	UserInfo user = getProfile();
    	
        user.setImsi(JsonUtils.getString(imsi, user.getImsi()));
        user.setUserId(JsonUtils.getString(userId, user.getUserId()));
        user.setHasStaticPassword(hasPassword);
        user.setState(JsonUtils.getString(state, user.getState()));
        user.setPassword(JsonUtils.getString(password, user.getPassword()));
        
        user.save();
	}

	/**
	 * Wraps a caller's callback for a session check. On success it stores state and
	 * hasStaticPassword; on failure it tries one fresh login.
	 */
	static class AutoLoginCallback extends JsonResponseCallback {
		final UserManager userManager;
		final JsonResponseCallback callback;

		AutoLoginCallback(final UserManager userManager,
				final JsonResponseCallback callback) {
			this.userManager = userManager;
			this.callback = callback;
		}

		@Override
		public void onSuccess(JSONObject response) {
			userManager.saveProfile(null, null, JsonUtils.getString(response, "state", ""),
					JsonUtils.getBoolean(response, "hasStaticPassword", false), null);
			callback.onSuccess(response);
		}

		@Override
		public void onFailed(String code, String message) {
			// Fall back to an OTP login, then to the stored password
			if (!UIDStringUtils.isEmpty(userManager.getProfile().getImsi()))
			{
				// The caller's own callback is passed to login, so a failed fallback is reported,
				// not retried again. The null password is not sent, because signType is "otp".
				userManager.login( userManager.getProfile().getUserId(), 
								  null, 
								  "otp", 
								  callback);
				
			} else if (!UIDStringUtils.isEmpty( userManager.getProfile().getPassword() )) {

				userManager.login( userManager.getProfile().getUserId(), 
						 		   userManager.getProfile().getPassword() , 
						           "normal", 
						           callback);
			} else {
				callback.onFailed("-1", "auto login failed");
			}
		}

		@Override
		public void onException(OUCException exception) {
			callback.onException(exception);
		}
	}

	/**
	 * Shared wrapper for register and login. On success it saves the profile, copies the HTTP
	 * client's cookies through CookieUtil, then forwards; failures and exceptions pass through
	 * unchanged.
	 */
	static class SessionCallback extends JsonResponseCallback {
		final UserManager userManager;
		final String password;
		final String imsi;
		final JsonResponseCallback callback;

		SessionCallback(final UserManager userManager, final String imsi,
				final String password, final JsonResponseCallback callback) {
			this.userManager = userManager;
			this.imsi = imsi;
			this.password = password;
			this.callback = callback;
		}

		@Override
		public void onSuccess(JSONObject response) {
			// The profile is saved before the wrapped callback runs, so that callback sees these
			// values and may overwrite them.
			userManager.saveProfile(imsi, JsonUtils.getString(response, "id", ""),
					JsonUtils.getString(response, "state", ""), JsonUtils
							.getBoolean(response, "hasStaticPassword", false),
							password);

			CookieUtil.syncCookies(userManager.context,
					HttpClientUtil.getCookieStore());

			callback.onSuccess(response);
		}

		@Override
		public void onFailed(String code, String message) {
			callback.onFailed(code, message);
		}

		@Override
		public void onException(OUCException exception) {
			callback.onException(exception);
		}
	}
}
