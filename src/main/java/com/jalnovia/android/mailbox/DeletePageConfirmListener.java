/*
 * Deletes each mail of the inbox's current page by id and takes each one off the inbox's own list,
 * then redraws the list once at the end.
 */
package com.jalnovia.android.mailbox;

import android.content.DialogInterface;

import com.jalnovia.data.EmailInfo;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;
import com.jalnovia.smsmail.mobile.service.impl.EmailServiceImpl;

import java.util.ArrayList;
import java.util.List;

/** Deletes the inbox page's mails into the junk folder. */
class DeletePageConfirmListener implements DialogInterface.OnClickListener {
	final MailboxReceiverActivity inbox;

	DeletePageConfirmListener(MailboxReceiverActivity inbox) {
		this.inbox = inbox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String path = ((ServiceUtilApplication) inbox.getApplication()).getRealTotalPath();
		// The page is copied first, so the loop runs over a fixed snapshot of ids even if
		// removeMail changes what pager.getMails returns.
		List page = new ArrayList(inbox.pager.getMails());
		for (Object mail : page) {
			long id = ((EmailInfo) mail).getId();
			EmailServiceImpl.getInstance().deleteMail(path, inbox.folderId, id);
			MailboxReceiverActivity.removeMail(inbox, id);
		}
		// The redraw happens once, after every deletion, not once per mail.
		inbox.refreshList();
	}
}
