package com.jalnovia.android.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Closes the ring screen with the program's other screens. */
class NewMailReceiver extends BroadcastReceiver {
	final RingSettingActivity activity;

	NewMailReceiver(RingSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
