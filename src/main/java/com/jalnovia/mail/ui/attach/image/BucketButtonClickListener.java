package com.jalnovia.mail.ui.attach.image;

import android.view.View;

/**
 * The picker's album button opens the list of albums.
 */
public class BucketButtonClickListener implements View.OnClickListener {
	private final ImageChooseActivity activity;

	public BucketButtonClickListener(ImageChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showBucketDialog();
	}
}
