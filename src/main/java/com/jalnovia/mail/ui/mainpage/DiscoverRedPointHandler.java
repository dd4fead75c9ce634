/*
 * Handles the JSON reply that decides whether the main activity's discover badge is shown. On
 * success it stores body in the activity's discoverCode. When resultCode is "0", it compares that
 * code with the disCode preference, which defaults to "201509": equal hides the badge and
 * different shows it. Failures only log.
 */
package com.jalnovia.mail.ui.mainpage;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

final class DiscoverRedPointHandler extends JsonHttpResponseHandler {
	final MainActivity activity;

	DiscoverRedPointHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			// A missing resultCode or memo key throws before discoverCode is assigned, and the
			// catch below swallows it, so the badge stays as it was.
			String resutCode = response.getString("resultCode");
			String memo = response.getString("memo");
			activity.discoverCode = response.getString("body");
			if (!(TextUtils.isEmpty(resutCode)) && resutCode.equals("0")) {
				String disCode = WoMailApplication.getDefaultPreferences()
						.getString("disCode", "201509");
				if (disCode.equals(activity.discoverCode)) {
					activity.discoverBadge.setVisibility(View.GONE);
				} else {
					activity.discoverBadge.setVisibility(View.VISIBLE);
				}
			}
			DialogUtils.debug("", "mmm...发现模块小红点" + "  resutCode="
					+ resutCode.toString() + " memo=" + memo + " body="
					+ activity.discoverCode);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Throwable e, JSONObject errorResponse) {
		Log.e("", "mmm...获取发现模块小红点失败 ");
	}
}
