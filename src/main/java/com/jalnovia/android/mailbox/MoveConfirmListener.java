/*
 * Takes the mail under the inbox's context menu and stores the checked radio button's id against
 * it through updateReadStatusById. It then closes the store, takes the mail off the inbox list and
 * redraws.
 */
package com.jalnovia.android.mailbox;

import android.content.DialogInterface;
import android.widget.RadioGroup;

import com.jalnovia.db.ConfigManager;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

/** Moves the inbox's mail of the context menu into the checked own folder. */
class MoveConfirmListener implements DialogInterface.OnClickListener {
	final MailboxReceiverActivity inbox;
	final RadioGroup folders;

	MoveConfirmListener(MailboxReceiverActivity inbox, RadioGroup folders) {
		this.inbox = inbox;
		this.folders = folders;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The adapter's id is the mail's stored id, read at the position saved when the context
		// menu opened.
		long id = inbox.adapter.getItemId(inbox.contextMenuInfo.position);
		ConfigManager store = ((ServiceUtilApplication) inbox.getApplication()).getMdbHelper();
		// The radio button ids serve as folder ids; with nothing checked, getCheckedRadioButtonId
		// returns -1.
		store.updateReadStatusById(id, folders.getCheckedRadioButtonId());
		store.close();
		MailboxReceiverActivity.removeMail(inbox, id);
		inbox.refreshList();
	}
}
