package com.jalnovia.mail.ui.attach.image;

import android.app.Activity;
import android.view.View;

/**
 * The image pager's finish button: the images chosen are taken.
 */
public class FinishClickListener implements View.OnClickListener {
	private final ImagePagerActivity activity;

	public FinishClickListener(ImagePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
