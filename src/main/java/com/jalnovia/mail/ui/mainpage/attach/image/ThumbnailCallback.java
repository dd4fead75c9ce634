/*
 * Draws a loaded thumbnail only when its objId, passed as the first extra argument, equals the
 * target view's tag, so a recycled row ignores images meant for its previous item.
 */
package com.jalnovia.mail.ui.mainpage.attach.image;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

class ThumbnailCallback implements BitmapCache.LoadCallback {
	final ImageBucketAdapter adapter;

	ThumbnailCallback(ImageBucketAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onBitmapLoaded(final ImageView view, final Bitmap arg,
			Object... params) {
		if (view == null || arg == null) {
			Log.e(adapter.tag, "callback, bmp null");
			return;
		}
		String path = (String) params[0];

		if (path != null && path.equals((String) view.getTag())) {
			view.setImageBitmap(arg);
		} else {
			Log.e(adapter.tag, "callback, bmp not match");
		}
	}

	@Override
	public void onLoadStart() {
	}
}
