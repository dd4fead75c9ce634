/*
 * Puts each bitmap the adapter's BitmapCache finishes loading into its ImageView. It does so only
 * when the view still carries the tag the load was started with.
 */
package com.jalnovia.mail.ui.mainpage.attach.image;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

class BitmapCallback implements BitmapCache.LoadCallback {
	final ImageGridAdapter adapter;

	BitmapCallback(ImageGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoadStart() {

	}

	@Override
	public void onBitmapLoaded(ImageView imageView, Bitmap bmp, Object... params) {
		if (imageView != null && bmp != null) {
			String tag = (String) params[0];
			// getView retags a cell before each load, so a mismatch means the view now shows
			// another item; the late bitmap is dropped and logged.
			if (tag != null && tag.equals((String) imageView.getTag())) {
				imageView.setImageBitmap(bmp);
			} else {
				Log.e(adapter.tag, "callback, bmp not match");
			}
		} else {
			Log.e(adapter.tag, "callback, bmp null");
		}
	}
}
