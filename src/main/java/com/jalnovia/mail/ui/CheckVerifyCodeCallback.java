/*
 * Reads the portal's reply to the code check as GetVerifyCodeAndRegResponseEntity and shows one
 * toast for it. Success also opens the login screen; every other outcome only tells the user why.
 */
package com.jalnovia.mail.ui;

import com.jalnovia.android.R;
import com.jalnovia.mail.entity.GetVerifyCodeAndRegResponseEntity;
import com.jalnovia.mail.login.PortalTask;
import com.jalnovia.mail.util.ToastUtil;

/**
 * The portal's reply to checkVerifyCodeAndReg: registerCode "0" opened the mailbox and the login
 * screen follows; 7411 the number had one; 2018 the code was wrong.
 */
public class CheckVerifyCodeCallback implements PortalTask.Callback {
	private final RegisterActivity activity;

	public CheckVerifyCodeCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String body, boolean timedOut) {
		if (timedOut) {
			// A timeout marks checkRegInProgress. The body is then null, so the no-reply toast
			// follows.
			activity.checkRegInProgress = true;
		}
		GetVerifyCodeAndRegResponseEntity reply = GetVerifyCodeCallback.reply(body, GetVerifyCodeAndRegResponseEntity.class);
		String code = reply == null ? null : reply.getRegisterCode();
		int text;
		// No reply, or one that could not be read as the entity, shows the connection error toast.
		if (reply == null) {
			text = R.string.dateConnectedErro;
		} else if ("0".equals(code)) {
			ToastUtil.showToast(activity, activity.getString(R.string.register_success));
			activity.goToLogin();
			return;
		} else if ("7411".equals(code)) {
			text = R.string.legacy2_already_registered;
		} else if ("2018".equals(code)) {
			text = R.string.legacy2_verifycode_wrong;
		} else {
			// Any other code, including a null code in a readable reply, shows the generic failure
			// text.
			text = R.string.login_give_mail_failed;
		}
		ToastUtil.showToast(activity, activity.getString(text));
	}
}
