package com.jalnovia.mail.ui.attach.image;

import android.content.DialogInterface;

/**
 * Not discarding the selection: the picker stays as it is.
 */
public class CancelListener implements DialogInterface.OnClickListener {
	private final ImageChooseActivity activity;

	public CancelListener(ImageChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
