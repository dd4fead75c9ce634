/*
 * Deletes every mail of the inbox's folder from the store at the application's path, then reloads
 * and redraws the inbox.
 */
package com.jalnovia.android.mailbox;

import android.content.DialogInterface;

import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;
import com.jalnovia.smsmail.mobile.service.impl.EmailServiceImpl;

/** Deletes every mail of the inbox for good. */
class DeleteAllConfirmListener implements DialogInterface.OnClickListener {
	final MailboxReceiverActivity inbox;

	DeleteAllConfirmListener(MailboxReceiverActivity inbox) {
		this.inbox = inbox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String path = ((ServiceUtilApplication) inbox.getApplication()).getRealTotalPath();
		EmailServiceImpl.getInstance().deleteMailsByFolderId(path, inbox.folderId);
		// The store changes first; loadMails and refreshList then rebuild the screen's list so it
		// no longer shows the removed mails.
		inbox.loadMails(null);
		inbox.refreshList();
	}
}
