package com.jalnovia.mail.ui;

import android.view.View;

import com.melletix.k9.Preferences;

import java.util.TimerTask;

/**
 * Polls, once a second after the launcher picture's time, whether the legacy login at start has
 * found its user (mFlag 1: log in with it) or none (mFlag 2: show the login form).
 */
public class LoginProgressTask extends TimerTask {
	private final LoginAcivity activity;

	public LoginProgressTask(LoginAcivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				proceed(activity, false);
			}
		});
	}

	/**
	 * Acts on a decided login (on the main thread); with timedOut an undecided one ends in the
	 * login form.
	 */
	static void proceed(LoginAcivity activity, boolean timedOut) {
		if (activity.mFlag == 0 && !timedOut) {
			return;
		}
		stopTimers(activity);
		if (activity.mFlag == 1 && activity.mUser != null) {
			activity.mFlag = 3;
			if (Preferences.getPreferences(activity).getAccounts(activity.mUser.getUser()).length > 0) {
				activity.handler.sendEmptyMessage(LoginAcivity.SHOW_ACCOUNT);
			} else {
				activity.onManualSetup(activity.mUser, null);
			}
		} else if (activity.mFlag != 3) {
			activity.mFlag = 2;
			activity.mFirstLayout.setVisibility(View.GONE);
		}
	}

	static void stopTimers(LoginAcivity activity) {
		if (activity.mTimer != null) {
			activity.mTimer.cancel();
		}
		if (activity.mTimer_1 != null) {
			activity.mTimer_1.cancel();
		}
		if (activity.mTimer_2 != null) {
			activity.mTimer_2.cancel();
		}
	}
}
