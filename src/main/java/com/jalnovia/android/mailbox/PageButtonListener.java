package com.jalnovia.android.mailbox;

import android.view.View;

import com.jalnovia.android.R;

/** The inbox's previous and next page buttons; they stop at the first and the last page. */
class PageButtonListener implements View.OnClickListener {
	final MailboxReceiverActivity inbox;

	PageButtonListener(MailboxReceiverActivity inbox) {
		this.inbox = inbox;
	}

	@Override
	public void onClick(View view) {
		if (inbox.pager == null) {
			return;
		}
		if (view.getId() == R.id.nextbtn && inbox.currentPage < inbox.pager.getPageCount()) {
			inbox.currentPage++;
			inbox.refreshList();
		} else if (view.getId() == R.id.prevbtn && inbox.currentPage > 1) {
			inbox.currentPage--;
			inbox.refreshList();
		}
	}
}
