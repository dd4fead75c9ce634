package com.jalnovia.mail.ui.attach.image;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * An image of the picker's grid opened: the pager shows the album from that image on.
 */
public class GridItemClickListener implements AdapterView.OnItemClickListener {
	private final ImageChooseActivity activity;

	public GridItemClickListener(ImageChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, ImagePagerActivity.class);
		intent.putExtra("type", ImageChooseActivity.getCurrentBucketIndex(activity));
		intent.putExtra("image_index", position);
		activity.startActivity(intent);
	}
}
