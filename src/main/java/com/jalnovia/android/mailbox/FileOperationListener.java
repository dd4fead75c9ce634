package com.jalnovia.android.mailbox;

import android.content.DialogInterface;
import android.content.Intent;

import com.jalnovia.mail.MailAttachment;

import java.io.File;

/** The file menu's "添加为附件" (its only item): the file joins the mail, and the attachment list shows it. */
class FileOperationListener implements DialogInterface.OnClickListener {
	final AttachmentKeepActivity activity;
	final File file;

	FileOperationListener(AttachmentKeepActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			activity.attachments.add(new MailAttachment(file));
			activity.startActivity(new Intent(activity, AttachmentListActivity.class).putExtra("result", "0"));
			activity.finish();
		}
	}
}
