package com.jalnovia.mail.ui.mainpage.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;

/**
 * Whether the start animation should be asked for: once a day, with a network.
 */
public class StartAnimationChecker {

	private static final String KEY_LAST_CHECK = "startAnimationLastCheck";
	private static final long DAY_MS = 24L * 60 * 60 * 1000;

	/** True (and the check recorded) when there is a network and a day has passed since the last. */
	public static boolean needCheck(Context context) {
		if (!NetworkUtils.isNetworkConnected(context)) {
			return false;
		}
		SharedPreferences prefs = WoMailApplication.getDefaultPreferences();
		long now = System.currentTimeMillis();
		long last = prefs.getLong(KEY_LAST_CHECK, 0);
		if (last > 0 && now - last < DAY_MS) {
			return false;
		}
		prefs.edit().putLong(KEY_LAST_CHECK, now).apply();
		return true;
	}
}
