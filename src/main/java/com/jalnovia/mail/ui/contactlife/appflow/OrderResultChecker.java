/*
 * Background task that fetches activity.requestUrl, parses the reply as JSON, logs its desc field,
 * and posts 1 to the activity's handler when status is the string "1", otherwise 2. Any exception
 * also posts 2, such as an unparsable or null body or a missing desc or status key.
 */
package com.jalnovia.mail.ui.contactlife.appflow;

import android.util.Log;

import org.json.JSONObject;

class OrderResultChecker implements Runnable{

	final AppFlowOrderActivity2 activity;

	OrderResultChecker(AppFlowOrderActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String response = activity.fetchUrlContent(activity.requestUrl);
		try {

			JSONObject result = new JSONObject(response);
			Object datadesc = result.get("desc");

			Log.e("FlowOrder", datadesc.toString());
			// The comparison is against a String, so a numeric status of 1 in the JSON is read as
			// an Integer and takes the failure branch.
			if (result.get("status").equals("1")) {

				activity.handler.sendEmptyMessage(1);

			} else {
				activity.handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(2);
			e.printStackTrace();
		}

	}

}
