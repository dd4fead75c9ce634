package com.jalnovia.mail.ui.attach.image;

import android.content.Intent;
import android.view.View;

import com.jalnovia.mail.ui.mainpage.attach.image.ImageSelection;

/**
 * The picker's preview shows the images chosen so far in the pager; with none chosen it does
 * nothing.
 */
public class PreviewClickListener implements View.OnClickListener {
	private final ImageChooseActivity activity;

	public PreviewClickListener(ImageChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (ImageSelection.selectedImages.isEmpty()) {
			return;
		}
		Intent intent = new Intent(activity, ImagePagerActivity.class);
		intent.putExtra("type", -1);
		intent.putExtra("image_index", 0);
		activity.startActivity(intent);
	}
}
