/*
 * Turns an HTTP response into Callback calls. Null or non-200 responses and empty bodies become
 * failures, and a JSON body is split on response_code. The context argument is not kept, and
 * onFinish forwards to onComplete.
 */
package com.valmetra.sdk.common;

import android.content.Context;
import android.util.Log;

import com.valmetra.sdk.net.HttpClient;
import com.valmetra.sdk.net.HttpResponse;
import com.valmetra.sdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DataResponseHandler extends HttpClient.ResponseHandler{
	private String tag = "OffWowDataListener";
	private Callback callback;
	public DataResponseHandler(Context context, Callback callback) {
		this.callback = callback;
	}

	@Override
	protected void onResponse(HttpResponse response) {
		if (response == null || response.getStatusCode() != 200) {
			callback.onFailure(404, "无网络连接!");
			return;
		}
		Log.i(tag, response.getUrl());
		String result = response.getBody();
		Log.i(tag, result);
		if (StringUtils.isEmpty(result)) {
			callback.onFailure(101,"服务器无响应!");
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			// A missing response_code counts as 1, so a body of {} ends in onSuccess with an empty
			// string.
			int code = json.optInt("response_code", 1);
			if (1 == code) {
				// content_msg wins over viewRecords when both are present.
				if(json.has("content_msg")){
					callback.onSuccess(json.optString("content_msg", ""));
				}else if(json.has("viewRecords")){
					callback.onSuccess(json.optString("viewRecords", ""));
				}else{
					callback.onSuccess("");
				}
			} else {
				// Other codes pass through with response_msg, e.g. {"response_code":3} fails with
				// code 3 and an empty message.
				callback.onFailure(json.optInt("response_code", 0), json.optString("response_msg",""));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON gets the same 101 code as an empty body.
			callback.onFailure(101,"服务器无响应!");
		}
	}

	@Override
	protected void onFinish() {
		callback.onComplete();
	}

	public static abstract class Callback {
		public abstract void onSuccess(String content);

		public abstract void onFailure(int code, String e);
		
		/**
		 * Does nothing by default, so subclasses override it only when they need a step after the
		 * response.
		 */
		public void onComplete() {
		}
	}
}
