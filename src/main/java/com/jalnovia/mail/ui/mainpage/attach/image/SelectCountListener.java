/*
 * Writes the new selection count into the activity's finish text. The text is enabled only when
 * the count is above zero, so a count of 0 disables it.
 */
package com.jalnovia.mail.ui.mainpage.attach.image;

import com.jalnovia.android.R;

class SelectCountListener implements ImageGridAdapter.SelectionListener {
	final ImageChooserActivity activity;

	SelectCountListener(ImageChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectCountChanged(int count) {
		activity.previewText.setText(activity.getString(R.string.image_chooser_finish_num, count));
		if (count > 0) {
			activity.previewText.setEnabled(true);
		} else {
			activity.previewText.setEnabled(false);
		}
	}
}
