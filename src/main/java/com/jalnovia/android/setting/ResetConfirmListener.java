package com.jalnovia.android.setting;

import android.content.DialogInterface;
import android.content.Intent;

import com.jalnovia.db.ConfigManager;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

/**
 * Resets the system: the mail database (mails, folders, settings, activation) is wiped, the
 * preferences and the ring go back to their defaults, and every screen closes.
 */
class ResetConfirmListener implements DialogInterface.OnClickListener {
	final ResetActivity activity;

	ResetConfirmListener(ResetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ServiceUtilApplication app = (ServiceUtilApplication) activity.getApplication();
		activity.sigSession = app.getMdbHelper();
		ConfigManager store = activity.sigSession;
		store.setReset(true);
		store.release();
		app.resetPreferences();
		app.resetRingSettings();
		activity.sendBroadcast(new Intent("ResetActivityClose"));
		activity.sendBroadcast(new Intent("NewPushMailToBroadcastCloseSelf"));
		activity.sendBroadcast(new Intent("systemSetting"));
		activity.finish();
	}
}
