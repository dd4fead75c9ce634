/*
 * Handles the single-account order-status reply started by orderMissedCall. It stores the status
 * under the account id, redraws the indicator and clears the account's AddAccount flag, so later
 * checks take the batch path.
 */
package com.jalnovia.mail.ui.mainpage.utils;

import android.content.Context;
import android.widget.ImageView;

import com.jalnovia.android.wo.mc.model.MCResponse;
import com.jalnovia.android.wo.mc.util.MCCallback;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;

import java.util.Map;

class MissedCallQueryCallback implements MCCallback
{

	@Override
	public void onSuccess(Object response) {
		handleQueryResponse((MCResponse) response);
	}

	@Override
	public void onFailed(String code, String msg) {
		DialogUtils.log("查询漏话接口失败" + code + ":" + msg);

		// Failure leaves AddAccount set, so the next checkAndOrderMissedCall retries the single
		// query.
		manager.updateMissedCallStatus(missedCallStatus, targetContext);
	}

	public void handleQueryResponse(MCResponse<Map> response) {
		DialogUtils.log("查询漏话接口成功" + response.getBody().toString());

		// A non-numeric status changes nothing and also leaves AddAccount set.
		if (response.getBody().get("status") instanceof Double) {
			int status = ((Double) response.getBody().get("status")).intValue();
			WoMailApplication
					.getDefaultPreferences()
					.edit()
					.putString(mdn + "MissedCallStatus", String.valueOf(status))
					.commit();
			manager.updateMissedCallStatus(missedCallStatus, targetContext);
			// Cleared only after the status is stored, so the batch path takes over only once a
			// real status exists.
			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean(mdn + "AddAccount", false).commit();
		}
	}

	final MissedCallManager manager;

	final ImageView missedCallStatus;

	final Context targetContext;

	final String mdn;

	MissedCallQueryCallback(MissedCallManager manager, ImageView missedCallStatus,
			Context targetContext, String mdn) {
		this.manager = manager;
		this.missedCallStatus = missedCallStatus;
		this.targetContext = targetContext;
		this.mdn = mdn;
	}
}
