package com.jalnovia.mail.ui;

import android.view.View;

import com.jalnovia.mail.util.AppUtil;

/**
 * With the form filled in rightly, registers the number's mailbox (flow 1) or sets its new
 * password (flow 2) with the code.
 */
public class SubmitClickListener implements View.OnClickListener {
	private final RegisterActivity activity;

	public SubmitClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.validateInput()) {
			return;
		}
		AppUtil.hideSoftInput(activity, v);
		if (activity.flowType == 1) {
			activity.checkVerifyCodeAndRegister(activity.phone, activity.verifyCode, activity.newPsw);
		} else {
			activity.resetPassword(activity.phone, activity.verifyCode, activity.newPsw);
		}
	}
}
