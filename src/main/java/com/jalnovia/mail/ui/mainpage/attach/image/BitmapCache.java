/*
 * Loads thumbnails into ImageViews, with a key-to-SoftReference map in front of a background
 * decode. loadBitmap keys each entry by the file path when there is one, and by objId otherwise. A
 * live cached bitmap is shown at once. On a miss the view is blanked and a ThumbnailLoadThread
 * decodes the image, stores it back through cacheBitmap, and posts the callback, if any, onto
 * handler, which is created on the thread that constructs this object. loadSampledBitmap is the
 * downscaling decode that thread falls back on.
 */
package com.jalnovia.mail.ui.mainpage.attach.image;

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

public class BitmapCache extends Activity {
	/** 线程通信 */
	public Handler handler = new Handler();
	/** logcat tag */
	public final String tag = getClass().getSimpleName();
	/** 缓存中保存的内容 */
	private HashMap<String, SoftReference<Bitmap>> cache;

	/** 回调 */
	public interface LoadCallback {
		void onBitmapLoaded(ImageView imageView, Bitmap data, Object... arg);

		public void onLoadStart();
	}

	/* 构造缓存类 */
	public BitmapCache() {
		cache = new HashMap<String, SoftReference<Bitmap>>();
	}

	/*
	 * 将bitmap添加到缓存中
	 */
	public void cacheBitmap(String key, Bitmap bmp) {
		if (!TextUtils.isEmpty(key) && bmp != null)
			cache.put(key, new SoftReference<Bitmap>(bmp));
	}

	/*
	 * 加载图片,
	 */
	public void loadBitmap(ImageView imageView, String path, String objId,
			LoadCallback call) {
		if (TextUtils.isEmpty(path) && TextUtils.isEmpty(objId)) {
			Log.e(tag, "no paths pass in");
			return;
		}
		if (call != null) {
			call.onLoadStart();// 通知开始加载
		}
		boolean isFile = false;
		String key = "";
		if (!TextUtils.isEmpty(path)) {
			key = path;
			isFile = true;
		} else if (!TextUtils.isEmpty(objId)) {
			key = objId;
		} else {
			return;
		}

		// A key can stay in the map after the garbage collector clears its bitmap; a null get()
		// falls through to a fresh decode, and a successful decode replaces the entry.
		if (cache.containsKey(key)) {
			SoftReference<Bitmap> reference = cache
					.get(key);
			Bitmap bmp = reference.get();
			if (bmp != null) {
				if (call != null) {
					call.onBitmapLoaded(imageView, bmp, objId);
				}
				imageView.setImageBitmap(bmp);
				Log.d(tag, "hit cache");
				return;
			}
		}
		// Clears the previous image of a recycled view while the decode runs.
		imageView.setImageBitmap(null);

		ThumbnailLoadThread thread = new ThumbnailLoadThread(this, isFile,
				path, objId, key, call, imageView);
		thread.start();
	}

	/** 抽样缓存缩略图，即采样，降低分辨率。*/
	public Bitmap loadSampledBitmap(String path) throws IOException {
		BufferedInputStream is = new BufferedInputStream(new FileInputStream(
				new File(path)));// 已经转换为字节的缓冲流。
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;// 只读取图片的宽高，不读取其内容数据包括（宽、高、像素点）
		BitmapFactory.decodeStream(is, null, opts);// 解析输入流,输出到options中。此时opts包含宽高
		is.close();

		// Example: a 1000x800 image is 500x400 at s=1 and 250x200 at s=2, so the loop stops at s=2
		// and inSampleSize is 4; an image within 256 on both sides keeps s at 0 and inSampleSize
		// 1.
		int s = 0;// 循环2的s次方，直到缩小到256*256以内.
		while ((opts.outWidth >> s) > 256 || (opts.outHeight >> s) > 256) {
			s++;
		}
		is = new BufferedInputStream(new FileInputStream(new File(path)));
		opts.inSampleSize = (int) Math.pow(2D, s);// 采样比例每个像素点的宽高缩小比例，如果值大于你图片的宽高，那么它返回的bitmap为1个px。
		opts.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeStream(is, null, opts);
		is.close();
		return bmp;
	}
}
