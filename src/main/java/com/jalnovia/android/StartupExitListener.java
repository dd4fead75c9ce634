package com.jalnovia.android;

import android.content.DialogInterface;
import android.content.Intent;

import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

/** Leaves the program from a dialog of the main screen: the password is asked again next time, every screen closes. */
class StartupExitListener implements DialogInterface.OnClickListener {
	final MainActivity main;

	StartupExitListener(MainActivity main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ServiceUtilApplication app = (ServiceUtilApplication) main.getApplication();
		app.saveBooleanPref(main, app.passwordMainKey, false);
		main.sendBroadcast(new Intent("NewPushMailToBroadcastCloseSelf"));
		main.finish();
	}
}
