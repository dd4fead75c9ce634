package com.jalnovia.mail.ui.attach.image;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * An album tapped in the album list becomes the one the picker's grid shows, and the list closes.
 */
public class BucketItemClickListener implements AdapterView.OnItemClickListener {
	private final ImageChooseActivity activity;
	private final Dialog dialog;

	public BucketItemClickListener(ImageChooseActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.bucketAdapter.setSelectedPosition(position);
		ImageChooseActivity.setCurrentBucketIndex(activity, position);
		activity.selectBucket(position);
		dialog.dismiss();
	}
}
