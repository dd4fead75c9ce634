package com.jalnovia.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The system was reset or its storage lost: the main screen closes. */
class SettingReceiver extends BroadcastReceiver {
	final MainActivity main;

	SettingReceiver(MainActivity main) {
		this.main = main;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		main.finish();
	}
}
