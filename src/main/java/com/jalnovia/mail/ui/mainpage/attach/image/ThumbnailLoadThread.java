/*
 * Decodes one thumbnail off the calling thread. With a file path it decodes that file at full size
 * and falls back to a sampled decode of sourcePath; without one it only samples sourcePath.
 */
package com.jalnovia.mail.ui.mainpage.attach.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

class ThumbnailLoadThread extends Thread {
	final BitmapCache cache;
	final String filePath;
	final String sourcePath;
	final boolean fromFile;
	final String key;
	Bitmap bitmap;
	final BitmapCache.LoadCallback callback;
	final ImageView view;

	ThumbnailLoadThread(BitmapCache cache, boolean isFile, String path,
			String objId, String key, BitmapCache.LoadCallback call, ImageView view) {
		super();
		this.cache = cache;
		this.fromFile = isFile;
		filePath = path;
		sourcePath = objId;
		this.key = key;
		this.callback = call;
		this.view = view;
	}

	@Override
	public void run() {
		Bitmap bmp = null;
		try {
			if (fromFile) {
				bmp = BitmapFactory.decodeFile(filePath);
				if (bmp == null) {
					bmp = cache.loadSampledBitmap(sourcePath);
				}
			} else {
				bmp = cache.loadSampledBitmap(sourcePath);
			}
		} catch (Exception ex) {
		}
		if (bmp == null) {
		}
		bitmap = bmp;
		Log.e(cache.tag, "-------thumb------"+bitmap);
		// cacheBitmap is called even when the result is null and ignores that case; the callback
		// is then posted to the cache's handler, so it runs on the handler's thread rather than on
		// this one.
		cache.cacheBitmap(key, bitmap);

			if (callback != null)
				cache.handler.post(new ThumbnailCallbackRunnable(this));

	}
}
