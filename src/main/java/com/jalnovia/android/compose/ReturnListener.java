package com.jalnovia.android.compose;

import android.content.DialogInterface;

/** Leaves the compose screen after its send result. */
class ReturnListener implements DialogInterface.OnClickListener {
	final MessageComposeActivity compose;

	ReturnListener(MessageComposeActivity compose) {
		this.compose = compose;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		compose.goBack();
	}
}
