package com.jalnovia.mail.ui;

import android.content.DialogInterface;

/**
 * In the legacy reader's delete question, confirming deletes the mail.
 */
public class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private final MailDetailActivity activity;

	public DeleteConfirmListener(MailDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MailDetailActivity.invokeDeleteMessage(activity);
	}
}
