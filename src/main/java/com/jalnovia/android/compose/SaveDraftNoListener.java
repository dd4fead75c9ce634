/*
 * Leaves the compose screen through goBack when the user declines to keep the mail, writing
 * nothing to the store.
 */
package com.jalnovia.android.compose;

import android.content.DialogInterface;

/** Leaves without keeping the mail. */
class SaveDraftNoListener implements DialogInterface.OnClickListener {
	final MessageComposeActivity compose;

	SaveDraftNoListener(MessageComposeActivity compose) {
		this.compose = compose;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		compose.goBack();
	}
}
