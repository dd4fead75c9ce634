/*
 * Compares the typed text with the password given at construction. On a match it saves true under
 * the application's passwordMainKey preference and broadcasts the verify intent with passed set to
 * true. On a mismatch it shows a toast and reopens the dialog with the same expected password.
 */
package com.jalnovia.android.mailbox;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import com.jalnovia.config.GlobalConfig;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

/** Checks the inbox's password dialog: the right password opens the inbox for this run, a wrong one asks again. */
class PasswordConfirmListener implements DialogInterface.OnClickListener {
	final MailboxReceiverActivity inbox;
	final EditText input;
	final String password;

	PasswordConfirmListener(MailboxReceiverActivity inbox, EditText input, String password) {
		this.inbox = inbox;
		this.input = input;
		this.password = password;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The match is exact and case-sensitive, and equals is called on password, so that field
		// must not be null.
		if (password.equals(input.getText().toString())) {
			ServiceUtilApplication app = (ServiceUtilApplication) inbox.getApplication();
			app.saveBooleanPref(inbox, app.passwordMainKey, true);
			inbox.sendBroadcast(new Intent(GlobalConfig.passwordVerifyBroadcastName).putExtra("passed", true));
		} else {
			Toast.makeText(inbox, "密码错误，请重新输入", Toast.LENGTH_SHORT).show();
			// The dialog is shown again each time, so the user can retry any number of times.
			inbox.showPasswordDialog(password);
		}
	}
}
