package com.jalnovia.mail.ui.mainpage.attach.image;

import android.view.View;

/**
 * Forwards the confirm button click to the activity's confirmSelection.
 */
class ConfirmClickListener implements View.OnClickListener {
	final ImageChooserActivity activity;

	ConfirmClickListener(ImageChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showBucketDialog();
	}

}
