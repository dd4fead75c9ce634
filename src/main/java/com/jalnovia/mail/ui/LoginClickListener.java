package com.jalnovia.mail.ui;

import android.view.View;

import com.jalnovia.mail.util.AppUtil;

/**
 * The legacy login button: with a valid name and password, logs in with what was typed.
 */
public class LoginClickListener implements View.OnClickListener {
	private final LoginAcivity activity;

	public LoginClickListener(LoginAcivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.checkData()) {
			AppUtil.hideSoftInput(activity, activity.login_username_edit);
			activity.LoginForm = 3;
			activity.isManulLogin = true;
			activity.onManualSetup(activity.newUser(activity.name, activity.pwd), null);
		}
	}
}
