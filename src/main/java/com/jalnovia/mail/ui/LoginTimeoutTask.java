package com.jalnovia.mail.ui;

import java.util.TimerTask;

/**
 * Gives up the legacy login at start when it is still undecided: the login form shows.
 */
public class LoginTimeoutTask extends TimerTask {
	private final LoginAcivity activity;

	public LoginTimeoutTask(LoginAcivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				LoginProgressTask.proceed(activity, true);
			}
		});
	}
}
