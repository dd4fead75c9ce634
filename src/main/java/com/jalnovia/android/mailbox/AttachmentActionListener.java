/*
 * Removes the attachment at the captured position from the shared static list, rebuilds the list's
 * adapter and shows a short toast.
 */
package com.jalnovia.android.mailbox;

import android.content.DialogInterface;
import android.widget.Toast;

/** The attachment menu's "删除附件" (its only item) takes the attachment off the mail. */
class AttachmentActionListener implements DialogInterface.OnClickListener {
	final AttachmentListActivity activity;
	final int position;

	AttachmentActionListener(AttachmentListActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			// The position is the one captured when the menu was built, and removing it shifts
			// every later item down by one.
			AttachmentListActivity.attachments.remove(position);
			// A fresh adapter makes the list view read the static list's size and rows again.
			activity.setListAdapter(new AttachmentAdapter(activity, activity.getApplicationContext()));
			activity.showDeleteToast(Toast.LENGTH_SHORT);
		}
	}
}
