package com.jalnovia.mail.ui.mainpage.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Bitmap helpers for the pocket page's header picture.
 */
public class ImageUtil {

	/** The bitmap scaled to width x height. */
	public static Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) width), Math.max(1, (int) height), true);
	}

	/**
	 * A round picture of the given diameter cut from the middle of the bitmap, inside a margin of
	 * margin pixels.
	 */
	public static Bitmap roundBitmap(Bitmap bitmap, int diameter, int margin) {
		Bitmap out = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.translate((diameter - bitmap.getWidth()) / 2f, (diameter - bitmap.getHeight()) / 2f);
		float radius = diameter / 2f - margin;
		canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, Math.max(radius, 0), paint);
		return out;
	}
}
