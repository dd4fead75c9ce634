package com.jalnovia.uid.sdk.user;

import com.jalnovia.uid.sdk.c.JsonUtils;
import com.jalnovia.uid.sdk.c.StringUtils2;
import com.jalnovia.uid.sdk.exception.OUCException;
import com.jalnovia.uid.sdk.http.JsonResponseCallback;

import org.json.JSONObject;

class UserManager$1 extends JsonResponseCallback {
	final UserManager userManager;
	final JsonResponseCallback callback;

	UserManager$1(final UserManager userManager,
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
		if (!StringUtils2.isEmpty(userManager.getProfile().getImsi()))
		{
			userManager.login( userManager.getProfile().getUserId(), 
							  null, 
							  "otp", 
							  callback);
			
		} else if (!StringUtils2.isEmpty( userManager.getProfile().getPassword() )) {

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
