/*
 * Opens the tapped mail in MailInfoActivity, passing its folder and id, the ids of every mail on
 * the current page as strings, and the inbox's page number and order.
 */
package com.jalnovia.android.mailbox;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalnovia.data.EmailInfo;

import java.util.ArrayList;

/** Opens a tapped inbox mail in the read screen, which pages through the mails of this page. */
class MailItemClickListener implements AdapterView.OnItemClickListener {
	final MailboxReceiverActivity inbox;

	MailItemClickListener(MailboxReceiverActivity inbox) {
		this.inbox = inbox;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The ids come from pager.getMails, the current page, in that page's order, so the reader
		// can step through them.
		ArrayList<String> ids = new ArrayList<String>();
		for (Object each : inbox.pager.getMails()) {
			ids.add(String.valueOf(((EmailInfo) each).getId()));
		}
		// The tapped mail itself is read from the adapter at the clicked position, not from the
		// pager.
		EmailInfo mail = inbox.adapter.getItem(position);
		inbox.startActivity(new Intent(inbox, MailInfoActivity.class)
				.putExtra("com.jalnovia.android.mailbox.MailInfoActivity_folderId", mail.getFolderId())
				.putExtra("com.jalnovia.android.mailbox.MailInfoActivity_emailId", mail.getId())
				.putStringArrayListExtra("com.jalnovia.android.mailbox.MailInfoActivity_emailIdList", ids)
				.putExtra("pageNum", inbox.currentPage).putExtra("order", inbox.order));
	}
}
