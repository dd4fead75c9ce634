/*
 * A dialog button's click is handed to SettingActivity.logOffFrom for this screen. The code never
 * looks at which button was pressed, so any button it is set on logs off.
 */
package com.jalnovia.mail.ui;

import android.content.DialogInterface;

/**
 * Confirmed: the settings screen logs the user off.
 */
public class LogoffConfirmListener implements DialogInterface.OnClickListener {
	private final SettingActivity activity;

	public LogoffConfirmListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SettingActivity.logOffFrom(activity);
	}
}
