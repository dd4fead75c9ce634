/*
 * Empties the static image selection, both its images and its uris, then ends the picker with
 * RESULT_CANCELED so that the caller takes nothing.
 */
package com.jalnovia.mail.ui.attach.image;

import android.app.Activity;
import android.content.DialogInterface;

import com.jalnovia.mail.ui.mainpage.attach.image.ImageSelection;

/**
 * Discarding the selection: the picker empties it and closes, cancelled.
 */
public class ClearConfirmListener implements DialogInterface.OnClickListener {
	private final ImageChooseActivity activity;

	public ClearConfirmListener(ImageChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Both static lists are cleared here because they outlive the picker activity.
		ImageSelection.selectedImages.clear();
		ImageSelection.selectedUris.clear();
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
