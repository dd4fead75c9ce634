package com.jalnovia.mail.ui.attach.image;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jalnovia.android.R;

/**
 * The image pager's title tells which picture of how many is shown ("2/5").
 */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final ImagePagerActivity activity;

	public PageChangeListener(ImagePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		((TextView) activity.findViewById(R.id.title)).setText((position + 1) + "/" + ImagePagerActivity.getImages(activity).size());
	}
}
