package com.jalnovia.mail.ui.mainpage.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.jalnovia.mail.business.data.SimpleResponse;
import com.jalnovia.mail.core.manager.FreeflowManager;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

/**
 * Called when a verify-code request receives a response, given as a
 * {@link SimpleResponse} object. The {@code res_code} field of this response
 * object determines whether the request itself succeeded. On success, an
 * informational success message is shown. Otherwise, an error message is shown.
 */
class FreeflowVerifyResponseListener implements
		ActivityStateRegistry.DataCallback {
	final FreeflowAuthenHandler owner;

	FreeflowVerifyResponseListener(FreeflowAuthenHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent(Object data) {
		handleVerifyResponse((SimpleResponse) data);
	}

	public void handleVerifyResponse(SimpleResponse requestEntity) {
		// A null response or an empty res_code shows nothing and leaves the dialog open.
		if (requestEntity != null
				&& !TextUtils.isEmpty(requestEntity.getRes_code())) {
			// Only the exact string "0" counts as success.
			if (TextUtils.equals(requestEntity.getRes_code(), "0")) {
				// Mark the entered phone number as the active freeflow account
				String phone = owner.activity.mFreeflowContentList.getText()
						.toString();
				// The number is read from the text box when the response arrives, not when the
				// request was sent.
				FreeflowManager freeflowManager = FreeflowManager.getInstance();
				freeflowManager.updateAccountStatus(phone,
						FreeflowManager.STATUS_ACTIVE);
				freeflowManager.resetOtherActive(phone);

				// Notify view that free flow account has changed
				Intent intent = new Intent(
						"com.jalnovia.android.ACTION_UPDATE_FREE_FLOW");
				// Receivers must listen for exactly this action string to refresh.
				owner.activity.sendBroadcast(intent);

				DialogUtils.showMessage("开启免流成功");
				// Dismiss this dialog
				owner.activity.finish();
				// finish() only schedules teardown, so this call still runs within the same
				// callback.
				freeflowManager.checkFreeflowState();
			} else {
				// On failure the dialog stays open and the countdown is left as it is.
				if (!TextUtils.isEmpty(requestEntity.getRes_desc())) {
					DialogUtils.showMessage(requestEntity.getRes_desc());
				} else {
					DialogUtils.showMessage("验证失败，请稍后重试");
				}
			}
		}
	}
}
