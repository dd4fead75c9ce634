package com.jalnovia.mail.ui.mainpage.attach.image;

import android.view.View;

/**
 * Opens the album dialog when the album button below the image grid is clicked.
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
