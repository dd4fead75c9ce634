/*
 * Handles the JSON reply to an asynchronous HTTP request. On success it records tab index 1 in the
 * application and collects the strings of the adMailLists array into a set. It then posts that set
 * to the main activity's UI handler as a message with what 28674. On failure it only logs.
 */
package com.jalnovia.mail.ui.mainpage;

import android.os.Message;
import android.util.Log;

import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AdMailListHandler extends JsonHttpResponseHandler {
	final MainActivity activity;

	AdMailListHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		WoMailApplication.getInstance().setTabIndex(1);
		try {
			// If the key is missing, the JSONException skips both the message and the debug log,
			// but the tab index set above stays.
			JSONArray adMailLists = response.getJSONArray("adMailLists");
			// A set collapses duplicate entries, so the receiver gets each one only once.
			Set<String> adMailSet = new HashSet<String>();
			for (int i = 0; i < adMailLists.length(); i++) {
				adMailSet.add(adMailLists.getString(i));
			}
			Message msg = Message.obtain();
			msg.what = 28674;
			msg.obj = adMailSet;
			activity.uiHandler.sendMessage(msg);

			DialogUtils.debug("", "mmm...营销邮件statusCode=" + statusCode + " res_desc=="
					+ response.getString("res_desc"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Throwable e, JSONObject errorResponse) {
		Log.e("", "mmm...获取营销邮件失败 ");
	}
}
