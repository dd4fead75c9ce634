/*
 * Confirm handler for a dialog: empties the shared ImageSelection lists, sets RESULT_CANCELED and
 * closes the chooser activity.
 */
package com.jalnovia.mail.ui.mainpage.attach.image;

import android.app.Activity;
import android.content.DialogInterface;

class ClearConfirmListener implements DialogInterface.OnClickListener {
	final ImageChooserActivity activity;

	ClearConfirmListener(ImageChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ImageSelection.selectedImages.clear();
		ImageSelection.selectedUris.clear();
		// The result is set before finish() so the caller receives the cancel code.
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
