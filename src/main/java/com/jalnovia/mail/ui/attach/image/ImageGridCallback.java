package com.jalnovia.mail.ui.attach.image;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.mainpage.attach.image.ImageGridAdapter;

/**
 * The number of images chosen, on the picker's finish button (usable from one on) and preview.
 */
public class ImageGridCallback implements ImageGridAdapter.SelectionListener {
	private final ImageChooseActivity activity;

	public ImageGridCallback(ImageChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectCountChanged(int count) {
		activity.finishButton.setText(activity.getString(R.string.image_chooser_finish_num, count));
		activity.finishButton.setEnabled(count > 0);
		ImageChooseActivity.getPreviewText(activity).setText(activity.getString(R.string.image_chooser_preview_num, count));
	}
}
