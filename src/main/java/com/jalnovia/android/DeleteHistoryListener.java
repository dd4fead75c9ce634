/*
 * Handles any button of the dialog by calling KeepHistoryListener.activate with true. The choice
 * that deletes the old mails and the choice that keeps them therefore go through one method,
 * differing only in this flag.
 */
package com.jalnovia.android;

import android.content.DialogInterface;

import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

/** Activates the new SIM and deletes the old mails. */
class DeleteHistoryListener implements DialogInterface.OnClickListener {
	final MainActivity main;
	final ServiceUtilApplication application;

	DeleteHistoryListener(MainActivity main, ServiceUtilApplication application) {
		this.main = main;
		this.application = application;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		KeepHistoryListener.activate(main, application, true);
	}
}
