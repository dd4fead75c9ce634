/*
 * Parses a response body as JSON and routes it. An absent or "0" error_code means success, and any
 * other code goes to onFailed with its description, or "" when the description is missing. Parse
 * errors go to onException, and so does any exception thrown inside onSuccess or onFailed.
 */
package com.jalnovia.uid.sdk.http;

import com.jalnovia.uid.sdk.c.JsonUtils;
import com.jalnovia.uid.sdk.exception.OUCException;

import org.json.JSONObject;

public abstract class JsonResponseCallback extends RequestCallback {

	public abstract void onSuccess(JSONObject json);

	public abstract void onFailed(String code, String reason);

	@Override
	public void onCompleted(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String error_code = JsonUtils.getString(json, "error_code", null);
			String error_description = JsonUtils.getString(json, "error_description", null);

			if ((error_code == null) || error_code.equals("0")) {
				onSuccess(json);
			} else {
				if (error_description == null)
					error_description = "";
				onFailed(error_code, error_description);
			}
		} catch (Exception e) {
			onException(new OUCException(e));
		}
	}
}
