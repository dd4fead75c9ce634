package com.jalnovia.mail.ui.attach.image;

import android.content.DialogInterface;
import android.view.View;

/**
 * While the album list is open, the picker's grid lies under a mask.
 */
public class DialogShowListener implements DialogInterface.OnShowListener {
	private final ImageChooseActivity activity;

	public DialogShowListener(ImageChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		ImageChooseActivity.getMaskLayout(activity).setVisibility(View.VISIBLE);
	}
}
