package com.jalnovia.mail.ui.attach.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jalnovia.mail.ui.mainpage.attach.image.BitmapCache;

/**
 * A picture of the image pager loaded: shown on its page unless the page has moved on to another
 * picture; one that can't be read is told by the pager's handler.
 */
public class PagerCallback implements BitmapCache.LoadCallback {
	private final ImagePagerActivity activity;

	public PagerCallback(ImagePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public void onBitmapLoaded(ImageView imageView, Bitmap bitmap, Object... args) {
		if (bitmap == null) {
			activity.handler.sendEmptyMessage(PagerHandler.UNREADABLE);
		} else if (args[0].equals(imageView.getTag())) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
