/*
 * Continue button that starts the reader's download. LowSpaceContinueListener inherits it, so both
 * prompts start the download the same way.
 */
package com.jalnovia.android.mailbox;

import android.content.DialogInterface;

/** Downloads a large attachment all the same. */
class LargeAttachmentContinueListener implements DialogInterface.OnClickListener {
	final MailInfoActivity activity;

	LargeAttachmentContinueListener(MailInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startDownload();
	}
}
