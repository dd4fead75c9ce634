package com.jalnovia.mail.ui;

import android.content.DialogInterface;

/**
 * In the legacy reader's delete question, cancelling keeps the mail and closes the question.
 */
public class DeleteCancelListener implements DialogInterface.OnClickListener {
	private final MailDetailActivity activity;

	public DeleteCancelListener(MailDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
