package com.jalnovia.uid.sdk.user;

import com.jalnovia.uid.sdk.c.JsonUtils;
import com.jalnovia.uid.sdk.exception.OUCException;
import com.jalnovia.uid.sdk.http.CookieUtil;
import com.jalnovia.uid.sdk.http.HttpClientUtil;
import com.jalnovia.uid.sdk.http.JsonResponseCallback;

import org.json.JSONObject;

class UserManager$2 extends JsonResponseCallback {
	final UserManager userManager;
	final String password;
	final String imsi;
	final JsonResponseCallback callback;

	UserManager$2(final UserManager userManager, final String imsi,
			final String password, final JsonResponseCallback callback) {
		this.userManager = userManager;
		this.imsi = imsi;
		this.password = password;
		this.callback = callback;
	}

	@Override
	public void onSuccess(JSONObject response) {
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
