package com.jalnovia.mail.ui;

import android.content.DialogInterface;

import com.jalnovia.mail.ui.discover.update.UpdateChecker;

/**
 * Confirmed off wifi: the settings screen checks for a newer version after all.
 */
public class UpdateConfirmListener implements DialogInterface.OnClickListener {
	private final SettingActivity activity;

	public UpdateConfirmListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new UpdateChecker(SettingActivity.getAppContext(), SettingActivity.getHandler(activity), true).checkVersion();
	}
}
