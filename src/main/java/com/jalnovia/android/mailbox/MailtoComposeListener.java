/*
 * Starts MessageComposeActivity with compose_command set to "link" and link_to set to the address
 * this listener was built with; the reader screen is not finished and stays underneath.
 */
package com.jalnovia.android.mailbox;

import android.content.DialogInterface;
import android.content.Intent;

import com.jalnovia.android.compose.MessageComposeActivity;

/** Writes to a tapped address. */
class MailtoComposeListener implements DialogInterface.OnClickListener {
	final MailInfoActivity activity;
	final String mail;

	MailtoComposeListener(MailInfoActivity activity, String mail) {
		this.activity = activity;
		this.mail = mail;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(activity, MessageComposeActivity.class).putExtra("compose_command", "link")
				.putExtra("link_to", mail));
	}
}
