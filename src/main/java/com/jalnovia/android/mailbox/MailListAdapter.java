/*
 * Adapter over one folder's list of EmailInfo. Row ids are the mails' own stored ids, so a
 * position maps straight to a stored mail. getView fills the mailbox_row layout from each mail
 * with the subject, names via AddressUtil, the formatted time and an attachment marker. getItem is
 * the one cast point, and MailboxAdapter overrides it.
 */
package com.jalnovia.android.mailbox;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.android.util.AddressUtil;
import com.jalnovia.data.EmailInfo;
import com.jalnovia.db.Folder;

import java.util.List;

/**
 * A page of a mail list: subject (bold while unread), the sender (the addressees for mail of the
 * outbox, sent and drafts folders) and the date.
 */
class MailListAdapter extends BaseAdapter {
	final Activity activity;
	final LayoutInflater inflater;
	final List mails;
	final Folder folder;

	MailListAdapter(Activity activity, LayoutInflater inflater, List mails, Folder folder) {
		this.activity = activity;
		this.inflater = inflater;
		this.mails = mails;
		this.folder = folder;
	}

	@Override
	public int getCount() {
		return mails.size();
	}

	@Override
	public EmailInfo getItem(int position) {
		return (EmailInfo) mails.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the mail's stored id, not the position, so DeleteConfirmListener and
		// MoveConfirmListener pass it straight to the store.
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : inflater.inflate(R.layout.mailbox_row, parent, false);
		EmailInfo mail = getItem(position);
		TextView title = (TextView) row.findViewById(R.id.row_title);
		// A null or empty subject shows the placeholder "(无主题)".
		title.setText(mail.getSubject() == null || mail.getSubject().length() == 0 ? "(无主题)" : mail.getSubject());
		// The typeface is set on every call, not only for unread mail, because a recycled row
		// would otherwise keep the previous mail's bold.
		title.setTypeface(mail.isRead() ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
		int folderId = mail.getFolderId();
		// Folder ids 2 to 4 inclusive show the To addresses; any other id, for example 1 or 5,
		// shows the sender.
		String who = folderId >= 2 && folderId <= 4 ? mail.getTo() : mail.getSender();
		((TextView) row.findViewById(R.id.row_from)).setText(who == null ? "" : AddressUtil.getDisplayNames(who));
		((TextView) row.findViewById(R.id.row_date)).setText(DateFormat.format("yyyy-MM-dd kk:mm", mail.getTime()));
		// Visibility is set in both cases, so a recycled row never keeps the previous mail's
		// attachment marker.
		row.findViewById(R.id.row_attachment).setVisibility(mail.getAttachmentCount() > 0 ? View.VISIBLE : View.GONE);
		return row;
	}
}
