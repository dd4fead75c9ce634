package com.jalnovia.mail.ui;

import com.jalnovia.mail.login.LoginCallback;
import com.jalnovia.mail.util.ContactSyncUtil;

/**
 * Where the login by SIM ends for the legacy login screen: a number with a mailbox is logged in
 * with its password; otherwise the user is asked to type the login in.
 */
public class LoginMailCallback implements LoginCallback {
	private final LoginAcivity activity;

	public LoginMailCallback(LoginAcivity activity) {
		this.activity = activity;
	}

	@Override
	public void showWelcome(String user, String pwd) {
		ContactSyncUtil.getInstance().bindMdn(activity, user);
		ContactSyncUtil.getInstance().setHasMail(activity, true);
		activity.mUser = activity.newUser(user, pwd);
		activity.loginIsSuccess = true;
		activity.mFlag = 1;
	}

	@Override
	public void showEnterLoginInfo(String user) {
		if (user != null) {
			activity.login_username_edit.setText(user);
		}
		activity.loginIsSuccess = false;
		activity.mFlag = 2;
	}
}
