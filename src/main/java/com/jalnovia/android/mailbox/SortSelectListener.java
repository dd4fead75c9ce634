package com.jalnovia.android.mailbox;

import android.content.DialogInterface;

/** Sorts the inbox by the chosen order (the list's positions from 0, the orders from 1). */
class SortSelectListener implements DialogInterface.OnClickListener {
	final MailboxReceiverActivity inbox;

	SortSelectListener(MailboxReceiverActivity inbox) {
		this.inbox = inbox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		inbox.order = which + 1;
		inbox.loadMails(inbox.searchMode == 1 ? inbox.searchQuery : null);
		inbox.refreshList();
	}
}
