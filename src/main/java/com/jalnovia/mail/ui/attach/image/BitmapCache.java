/*
 * Shows images in ImageViews using a path-keyed memory cache of soft references. displayImage
 * prefers the original path over the thumbnail and serves a live cached bitmap directly. Otherwise
 * it blanks the view and hands the work to an ImageLoadThread that receives this object.
 * decodeSampledBitmap reads a file into a bitmap shrunk by a power of two, so that neither side
 * exceeds 256 pixels.
 */
package com.jalnovia.mail.ui.attach.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import unnamed.ImageLoadCallback;
import unnamed.ImageLoadThread;

/**
 * BitmapCache will cache all images we loaded.This class uses memory cache.
 * 
 */
public class BitmapCache extends Activity {
	public final String logTag = getClass().getSimpleName();
	/**
	 * Soft references let the collector reclaim bitmaps under memory pressure; a cleared entry
	 * stays in the map and simply counts as a miss.
	 */
	private HashMap<String, SoftReference<Bitmap>> memoryCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds this object.
	 */
	public Handler handler = new Handler();

	public void cacheBitmap(String thumb, Bitmap bitmap) {
		// Empty keys and null bitmaps are ignored; a repeated key replaces the earlier entry.
		if (!TextUtils.isEmpty(thumb) && bitmap != null) {
			memoryCache.put(thumb, new SoftReference<Bitmap>(bitmap));
		}
	}


	public void displayImage(final ImageView imageView, final String original,
			final String thumbnail, final ImageLoadCallback imageLoadCallback) {
		if (TextUtils.isEmpty(original) && TextUtils.isEmpty(thumbnail)) {
			Log.e(logTag, "no paths pass in");
			return;
		}
		imageLoadCallback.onLoadStart();

		String path;
		boolean isOriginal;
		if (!TextUtils.isEmpty(original)) {
			path = original;
			isOriginal = true;
		} else if (!TextUtils.isEmpty(thumbnail)) {
			path = thumbnail;
			isOriginal = false;
		} else {
			return;
		}


		// first lookup in memory cache
		if (memoryCache.containsKey(path)) {
			Bitmap bitmap = memoryCache.get(path).get();
			if (bitmap != null) {
				if (imageLoadCallback != null) {
					imageLoadCallback.onImageLoaded(imageView, bitmap, thumbnail);
				}
				imageView.setImageBitmap(bitmap);
				Log.d(logTag, "hit cache");
				return;
			}
		}

		// Clearing the view first keeps it from showing its previous bitmap while the thread
		// loads.
		imageView.setImageBitmap(null);

		final String finalPath = path;
		new ImageLoadThread(this, isOriginal, original, thumbnail, finalPath,
				imageLoadCallback, imageView).start();
	}


	public Bitmap decodeSampledBitmap(String path) throws IOException {
        final BufferedInputStream in1 = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options option = new BitmapFactory.Options();
		// The first pass only reads the dimensions into outWidth and outHeight without allocating
		// pixels; the stream is then reopened because this one has been consumed.
		option.inJustDecodeBounds = true;

		BitmapFactory.decodeStream(in1, null, option);
		in1.close();

		int sampleSize = 0;
		// Finds the smallest shift that brings both sides to 256 or less: a 1000x600 image needs
		// shift 2 (250x150), which gives inSampleSize 4.
		while ((option.outWidth >> sampleSize) > 256
				|| (option.outHeight >> sampleSize) > 256) {
			sampleSize++;
		}
		BufferedInputStream in2 = new BufferedInputStream(new FileInputStream(new File(path)));
		option.inSampleSize = (int) Math.pow(2, sampleSize);
		option.inJustDecodeBounds = false;
		Bitmap result = BitmapFactory.decodeStream(in2, null, option);
		in2.close();
		return result;
	}
}
