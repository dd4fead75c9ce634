package com.jalnovia.mail.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * "Done" on the legacy login's password field logs in, as the login button does.
 */
public class LoginEditorActionListener implements TextView.OnEditorActionListener {
	private final LoginAcivity activity;

	public LoginEditorActionListener(LoginAcivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			activity.login_exec_login_btn.performClick();
			return true;
		}
		return false;
	}
}
