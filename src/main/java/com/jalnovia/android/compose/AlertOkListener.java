/*
 * Only dismisses the dialog it is attached to; the compose screen stays open and unchanged.
 */
package com.jalnovia.android.compose;

import android.content.DialogInterface;

/** Closes a notice of the compose screen. */
class AlertOkListener implements DialogInterface.OnClickListener {
	final MessageComposeActivity compose;

	AlertOkListener(MessageComposeActivity compose) {
		this.compose = compose;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
