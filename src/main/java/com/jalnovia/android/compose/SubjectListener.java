package com.jalnovia.android.compose;

import android.content.DialogInterface;

/** The empty-subject question: yes (the first item) sends the mail as it is, no goes back to it. */
class SubjectListener implements DialogInterface.OnClickListener {
	final MessageComposeActivity compose;

	SubjectListener(MessageComposeActivity compose) {
		this.compose = compose;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			compose.sendMail();
		}
	}
}
