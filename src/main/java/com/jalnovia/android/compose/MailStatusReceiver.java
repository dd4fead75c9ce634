package com.jalnovia.android.compose;

import android.app.Activity;

import com.jalnovia.android.receiver.ActivityExitListenerReceiver;
import com.jalnovia.smsmail.mobile.service.ActivityState;

/** Closes the compose screen when the mail server refuses the device. */
class MailStatusReceiver extends ActivityExitListenerReceiver {
	final MessageComposeActivity compose;

	MailStatusReceiver(MessageComposeActivity compose, Activity activity, ActivityState state) {
		super(activity, state);
		this.compose = compose;
	}
}
