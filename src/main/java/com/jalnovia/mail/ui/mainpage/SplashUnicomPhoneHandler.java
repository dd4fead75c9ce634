/*
 * Handles a JSON reply at splash time. The response is flattened into a string map, and when
 * res_code is "0" the mdn value is stored in WoMailApplication.defaultText. Failures are passed
 * only to the superclass handler.
 */
package com.jalnovia.mail.ui.mainpage;

import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class SplashUnicomPhoneHandler extends JsonHttpResponseHandler {
	final SplashActivity activity;

	SplashUnicomPhoneHandler(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Throwable e, JSONObject errorResponse) {
		super.onFailure(e, errorResponse);
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);
		NetworkUtils.logDebug(true, "SplashActivity response="
				+ response.toString());
		try {
			Map<String, String> jsonMap = NetworkUtils
					.parseJsonToStringMap(response.toString());
			String res_code = jsonMap.get("res_code");
			NetworkUtils.logDebug(true, "SplashActivity res_code="
					+ res_code);
			// Calling "0".equals tolerates a missing res_code, which simply leaves defaultText
			// unchanged.
			if ("0".equals(res_code)) {
				String unicomPhoneNum = jsonMap.get("mdn");
				NetworkUtils.logDebug(true, "SplashActivity unicomPhoneNum="
						+ unicomPhoneNum);
				// If res_code is "0" but mdn is missing, defaultText is overwritten with null.
				WoMailApplication.defaultText = unicomPhoneNum;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
