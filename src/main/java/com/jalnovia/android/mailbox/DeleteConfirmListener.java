package com.jalnovia.android.mailbox;

import android.content.DialogInterface;

import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;
import com.jalnovia.smsmail.mobile.service.impl.EmailServiceImpl;

/**
 * Deletes a mail into the junk folder (from the junk folder, for good): the read screen's mail,
 * which then closes, or the inbox's mail of the context menu.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final MailInfoActivity reader;
	final MailboxReceiverActivity inbox;

	DeleteConfirmListener(MailInfoActivity reader) {
		this.reader = reader;
		this.inbox = null;
	}

	DeleteConfirmListener(MailboxReceiverActivity inbox) {
		this.reader = null;
		this.inbox = inbox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (reader != null) {
			String path = ((ServiceUtilApplication) reader.getApplication()).getRealTotalPath();
			EmailServiceImpl.getInstance().deleteMail(path, reader.currentMail.getFolderId(), reader.emailId);
			reader.finish();
		} else {
			String path = ((ServiceUtilApplication) inbox.getApplication()).getRealTotalPath();
			long id = inbox.adapter.getItemId(inbox.contextMenuInfo.position);
			EmailServiceImpl.getInstance().deleteMail(path, inbox.folderId, id);
			MailboxReceiverActivity.removeMail(inbox, id);
			inbox.refreshList();
		}
	}
}
