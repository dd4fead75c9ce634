package com.jalnovia.mail.ui.mainpage.attach.image;

import android.content.DialogInterface;

class ClearConfirmListener implements DialogInterface.OnClickListener {
	final ImageChooserActivity activity;

	ClearConfirmListener(ImageChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Both shared lists are emptied before onCancel, so the callback and later choosers see no
		// selection.
		ImageSelection.selectedItems.clear();
		ImageSelection.selectedUris.clear();
		activity.chooserCallback.onCancel();
		activity.finish();
	}
}
