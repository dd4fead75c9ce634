package com.jalnovia.android.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalnovia.smsmail.mobile.service.ActivityState;

/**
 * Hears the outcome of a password dialog (extra "passed"): a screen that the password guards
 * closes when the user left the dialog without the password, or has not passed it himself.
 */
public class PasswordVerifyReceiver extends ActivityExitListenerReceiver {

	public PasswordVerifyReceiver(Activity activity, ActivityState state) {
		super(activity, state);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!intent.getBooleanExtra("passed", false) || !state.isAuthorityPassed()) {
			super.onReceive(context, intent);
		}
	}
}
