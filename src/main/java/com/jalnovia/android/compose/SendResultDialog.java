package com.jalnovia.android.compose;

import android.app.AlertDialog;

/** The send result of the compose screen, which only its return button closes. */
class SendResultDialog extends AlertDialog {

	SendResultDialog(MessageComposeActivity compose) {
		super(compose);
		setCancelable(false);
	}
}
