package com.jalnovia.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The system was reset: the settings screen closes. */
class ResetReceiver extends BroadcastReceiver {
	final SettingActivity setting;

	ResetReceiver(SettingActivity setting) {
		this.setting = setting;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		setting.finish();
	}
}
