/*
 * Uses the same rows and layout as MailListAdapter and overrides only getItem to cast to MailInfo,
 * so getItemId and getView then read MailInfo rows.
 */
package com.jalnovia.android.mailbox;

import android.view.LayoutInflater;

import com.jalnovia.db.Folder;
import com.jalnovia.db.MailInfo;

import java.util.List;

/** The other folders' mail list, whose rows are MailInfo. */
class MailboxAdapter extends MailListAdapter {

	MailboxAdapter(MailboxActivity activity, LayoutInflater inflater, List mails, Folder folder) {
		super(activity, inflater, mails, folder);
	}

	@Override
	public MailInfo getItem(int position) {
		return (MailInfo) mails.get(position);
	}
}
