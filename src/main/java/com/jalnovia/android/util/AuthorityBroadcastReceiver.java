package com.jalnovia.android.util;

import android.app.Activity;

import com.jalnovia.android.receiver.ActivityExitListenerReceiver;
import com.jalnovia.smsmail.mobile.service.ActivityState;

/** The receiver that closes a screen when the mail server refuses the device. */
public class AuthorityBroadcastReceiver extends ActivityExitListenerReceiver {

	public AuthorityBroadcastReceiver(Activity activity, ActivityState state) {
		super(activity, state);
	}
}
