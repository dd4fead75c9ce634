package com.jalnovia.android;

import android.content.DialogInterface;
import android.content.Intent;

import com.jalnovia.config.GlobalConfig;

/** Leaves the password dialog without the password: the screens that it guards close. */
class PasswordCancelListener implements DialogInterface.OnClickListener {
	final MainActivity main;

	PasswordCancelListener(MainActivity main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		main.sendBroadcast(new Intent(GlobalConfig.passwordVerifyBroadcastName).putExtra("passed", false));
	}
}
