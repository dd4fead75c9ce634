package com.jalnovia.mail.ui.attach.image;

import android.content.DialogInterface;
import android.view.View;

/**
 * The album list closed: the mask over the picker's grid goes.
 */
public class DialogDismissListener implements DialogInterface.OnDismissListener {
	private final ImageChooseActivity activity;

	public DialogDismissListener(ImageChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		ImageChooseActivity.getMaskLayout(activity).setVisibility(View.GONE);
	}
}
