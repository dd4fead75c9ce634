package com.jalnovia.mail.ui;

import android.content.DialogInterface;

/**
 * Confirmed: the nickname or signature screen saves what was typed.
 */
public class SaveConfirmListener implements DialogInterface.OnClickListener {
	private final SettingSelfActivity activity;

	public SaveConfirmListener(SettingSelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SettingSelfActivity.setSettingFlag(activity, SettingSelfActivity.getSettingFlag(activity));
	}
}
