package com.jalnovia.mail.ui.mainpage.activity;

import android.text.TextUtils;

import com.jalnovia.mail.business.data.SimpleResponse;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

/**
 * Called when a send-code request receives a response. The
 * {@code res_code} field of the response determines whether the request itself
 * succeeded. On success, the user is prompted to check for the code. On
 * failure, the countdown is cancelled and an error message is shown to the
 * user.
 */
class SendCodeResponseListener implements
		ActivityStateRegistry.DataCallback {
	final FreeflowAuthenHandler owner;

	SendCodeResponseListener(FreeflowAuthenHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent(Object data) {
		handleSendCodeResponse((SimpleResponse) data);
	}

	public void handleSendCodeResponse(SimpleResponse requestEntity) {
		// A null response or an empty res_code is ignored entirely: no message is shown and the
		// countdown keeps running.
		if (requestEntity != null
				&& !TextUtils.isEmpty(requestEntity.getRes_code())) {
			// Only the exact string "0" counts as success. Any other code stops the countdown,
			// while success leaves it running.
			if (TextUtils.equals(requestEntity.getRes_code(), "0")) {
				DialogUtils.showMessage("发送验证码成功，请注意查收");
			} else {
				owner.activity.cancelCountdown();
				if (!TextUtils.isEmpty(requestEntity.getRes_desc())) {
					DialogUtils.showMessage(requestEntity.getRes_desc());
				} else {
					DialogUtils.showMessage("发送验证码失败，请稍后重试");
				}
			}
		}
	}
}
