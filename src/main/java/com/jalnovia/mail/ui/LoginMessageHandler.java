package com.jalnovia.mail.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalnovia.android.R;
import com.jalnovia.mail.util.DialogUtil;
import com.jalnovia.mail.util.ToastUtil;

/**
 * The legacy login's steps on the main thread: SHOW_ACCOUNT opens the logged-in account,
 * DISSMISS_DIALOG closes the progress dialog, SHOW_FAIL tells that the login failed, CLEAR_USER
 * forgets the user.
 */
public class LoginMessageHandler extends Handler {
	private final LoginAcivity activity;

	public LoginMessageHandler(LoginAcivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case LoginAcivity.SHOW_ACCOUNT:
			activity.loadAccount();
			break;
		case LoginAcivity.DISSMISS_DIALOG:
			DialogUtil.dismiss();
			break;
		case LoginAcivity.SHOW_FAIL:
			ToastUtil.show(activity, activity.getString(R.string.login_check_user_password_error));
			break;
		case LoginAcivity.CLEAR_USER:
			activity.clearUser(activity.mUser);
			break;
		}
	}
}
