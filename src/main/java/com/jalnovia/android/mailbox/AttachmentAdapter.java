/*
 * Adapter over the static AttachmentListActivity.attachments list. Its count, items and rows read
 * that list on every call, so changes show once the list view asks the adapter again. Each row
 * shows the file's base name and its local size in whole kilobytes.
 */
package com.jalnovia.android.mailbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.MailAttachment;

import java.io.File;

/** The attachments of the mail being written: file name and size. */
class AttachmentAdapter extends BaseAdapter {
	final AttachmentListActivity activity;
	final Context context;

	AttachmentAdapter(AttachmentListActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Reads the shared static list directly; the adapter keeps no copy.
		return AttachmentListActivity.attachments.size();
	}

	@Override
	public Object getItem(int position) {
		return AttachmentListActivity.attachments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are only positions, so they shift when an item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when one is offered; otherwise inflates a new view_attachment row.
		View row = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.view_attachment, parent, false);
		// The size uses integer division by 1024, so 1536 bytes shows as "1K" and anything under
		// 1024 bytes shows as "0K".
		MailAttachment attachment = (MailAttachment) getItem(position);
		((TextView) row.findViewById(R.id.at_name)).setText(new File(attachment.getFilePath()).getName());
		((TextView) row.findViewById(R.id.at_info)).setText(attachment.getLocalSize() / 1024 + "K");
		return row;
	}
}
