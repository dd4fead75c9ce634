/*
 * A dialog button listener whose click only dismisses its own dialog and leaves the screen behind
 * it open.
 */
package com.jalnovia.smsmail.mobile.service;

import android.content.DialogInterface;

/** Closes the network check's notice. */
class OkClickListener implements DialogInterface.OnClickListener {
	final ServiceUtilApplication application;

	OkClickListener(ServiceUtilApplication application) {
		this.application = application;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
