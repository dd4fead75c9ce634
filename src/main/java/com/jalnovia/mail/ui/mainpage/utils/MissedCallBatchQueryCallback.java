/*
 * Receives the missed-call SDK's answer to a multi-number order-status query. It stores each
 * number's status in default preferences, keyed by the number plus a fixed mail-domain suffix and
 * MissedCallStatus, then has the manager redraw the indicator. On failure it only redraws from
 * whatever status was already stored.
 */
package com.jalnovia.mail.ui.mainpage.utils;

import android.content.Context;
import android.widget.ImageView;

import com.jalnovia.android.wo.mc.model.MCResponse;
import com.jalnovia.android.wo.mc.util.MCCallback;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;

import java.util.List;
import java.util.Map;

class MissedCallBatchQueryCallback implements MCCallback
{

	@Override
	public void onSuccess(Object response) {
		handleBatchResponse((MCResponse) response);
	}

	@Override
	public void onFailed(String code, String msg) {
		DialogUtils.log("获取所有用户漏话失败:" + code + ":" + msg);
		manager.updateMissedCallStatus(missedCallStatus, targetContext);
	}

	public void handleBatchResponse(MCResponse<List<Map>> response) {
		DialogUtils.log("获取所有用户漏话成功:" + response.getBody().toString());

		if (response != null && response.getBody().size() > 0) {
			for (Map item : response.getBody()) {
				String mdn = (String) item.get("mdn");
				// Entries whose status is not a Double are skipped entirely. A status of 12.0 is
				// stored as the string "12".
				if (item.get("status") instanceof Double) {
					int status = ((Double) item.get("status")).intValue();
					WoMailApplication
							.getDefaultPreferences()
							.edit()
							.putString(mdn + "@wo.cn" + "MissedCallStatus",
									String.valueOf(status)).commit();
					// Redraws after every stored entry, but updateMissedCallStatus reads only the
					// current account's key.
					manager.updateMissedCallStatus(missedCallStatus,
							targetContext);
					// When the query covered all accounts, this flag makes later
					// queryAllMissedCall calls take the token-expiry path instead of sending a
					// full batch again.
					if (updateAllAccount) {
						WoMailApplication.getDefaultPreferences().edit()
								.putBoolean("QueryAllMissedCallWhenUpdate", true)
								.commit();
					}
				}
			}

		}

		// Runs even for an empty body, clearing the flag that queryWhenTokenExpired checks.
		WoMailApplication.getDefaultPreferences().edit()
				.putBoolean("isQueryMissedCallTokenExpired", false).commit();
	}

	final MissedCallManager manager;
	final ImageView missedCallStatus;
	final Context targetContext;
	final boolean updateAllAccount;

	MissedCallBatchQueryCallback(MissedCallManager manager, ImageView missedCallStatus,
			Context targetContext, boolean updateAllAccount) {
		this.manager = manager;
		this.missedCallStatus = missedCallStatus;
		this.targetContext = targetContext;
		this.updateAllAccount = updateAllAccount;
	}
}
