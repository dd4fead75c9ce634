package com.jalnovia.android.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnovia.smsmail.mobile.service.ActivityState;

/** Closes its screen when the broadcast comes: its waiting dialog first, then the screen. */
public class ActivityExitListenerReceiver extends BroadcastReceiver {
	final Activity activity;
	final ActivityState state;

	public ActivityExitListenerReceiver(Activity closeSignalAcceptor, ActivityState activityState) {
		activity = closeSignalAcceptor;
		state = activityState;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		state.onCloseSignal();
		activity.finish();
	}
}
