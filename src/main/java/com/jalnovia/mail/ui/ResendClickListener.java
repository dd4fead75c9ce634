package com.jalnovia.mail.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.util.DeviceUtil;
import com.jalnovia.mail.util.ToastUtil;

/**
 * Asks the portal for a code for the number typed in: to register (flow 1) or to reset the
 * password (flow 2). The countdown runs until another may be asked for.
 */
public class ResendClickListener implements View.OnClickListener {
	/** seconds before another code may be asked for */
	private static final int SECONDS = 30;

	private final RegisterActivity activity;

	public ResendClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!DeviceUtil.isNetworkAvailable(activity)) {
			ToastUtil.showLongToast(activity, activity.getString(R.string.dateConnectedErro));
			return;
		}
		String phone = ((EditText) activity.findViewById(R.id.resetpsw_username_edit)).getText().toString().trim();
		if (phone.length() == 0) {
			ToastUtil.showToast(activity, activity.getString(R.string.login_username_empty));
			return;
		}
		activity.countdownSeconds = SECONDS;
		v.setVisibility(View.GONE);
		activity.findViewById(R.id.sending_verify_layout).setVisibility(View.VISIBLE);
		((TextView) activity.findViewById(R.id.coundown_text)).setText(String.valueOf(SECONDS));
		activity.uiHandler.removeMessages(RegisterHandler.COUNTDOWN);
		activity.uiHandler.sendEmptyMessageDelayed(RegisterHandler.COUNTDOWN, 1000);
		if (activity.flowType == 1) {
			activity.getVerifyCode(phone);
		} else {
			activity.sendSmsCode(phone);
		}
	}
}
