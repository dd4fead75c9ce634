package com.jalnovia.mail.ui;

import java.util.TimerTask;

/**
 * Ends the launcher picture's time on the legacy login screen: a login decided by then goes on
 * at once.
 */
public class LoginDelayTask extends TimerTask {
	private final LoginAcivity activity;

	public LoginDelayTask(LoginAcivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				LoginProgressTask.proceed(activity, false);
			}
		});
	}
}
