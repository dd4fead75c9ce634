package com.jalnovia.mail.ui;

import android.content.DialogInterface;

/**
 * Cancelled: the nickname or signature screen stays open with its text unsaved.
 */
public class SaveCancelListener implements DialogInterface.OnClickListener {
	private final SettingSelfActivity activity;

	public SaveCancelListener(SettingSelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
