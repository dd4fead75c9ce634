/*
 * Draws a circular avatar with a white initial for a mail address and caches it in memory per
 * address and name. loadContactPicture looks up the cache and calls drawPicture only on a miss.
 * The background is either the fixed color from the constructor or a palette color chosen from the
 * lowercase email's hash.
 */
package com.jalnovia.task.ui.view.mailpicture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.ImageView;

import com.melletix.k9.mail.Address;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 参与人头像: 以联系人名称 (或邮箱) 的首字母画一个圆形头像, 同一地址的头像只画一次.
 */
public class VistorPictureLoader {

	/**
	 * 未指定背景色时, 按地址从这些颜色中取一个.
	 */
	private static final int[] COLORS = { 0xff13c2c3, 0xff3f6fb5, 0xffe57373, 0xff81c784, 0xffffb74d, 0xff9575cd };
	private static final int SIZE_DP = 40;

	private final int mPictureSize;
	private final int mDefaultBackgroundColor;
	/**
	 * The cache never evicts entries and lives as long as this loader.
	 */
	private final Map<String, Bitmap> mCache = new HashMap<String, Bitmap>();

	/**
	 * @param defaultBackgroundColor 头像背景色, 0 表示按地址选择
	 */
	public VistorPictureLoader(Context context, int defaultBackgroundColor) {
		mPictureSize = (int) (SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		mDefaultBackgroundColor = defaultBackgroundColor;
	}

	public void loadContactPicture(Address address, ImageView imageView) {
		// The key joins address and display name, so the same email under two names is drawn
		// twice. Null parts become the text "null".
		String key = address.getAddress() + "|" + address.getPersonal();
		Bitmap picture = mCache.get(key);
		if (picture == null) {
			picture = drawPicture(address);
			mCache.put(key, picture);
		}
		imageView.setImageBitmap(picture);
	}

	private Bitmap drawPicture(Address address) {
		String email = address.getAddress() == null ? "" : address.getAddress();
		String label = TextUtils.isEmpty(address.getPersonal()) ? email : address.getPersonal();
		// The initial comes from the name, or the email if there is no name, or "?" if both are
		// empty.
		String letter = TextUtils.isEmpty(label) ? "?" : label.substring(0, 1).toUpperCase(Locale.getDefault());
		int background = mDefaultBackgroundColor != 0 ? mDefaultBackgroundColor
				: COLORS[(email.toLowerCase(Locale.US).hashCode() & 0x7fffffff) % COLORS.length];

		Bitmap bitmap = Bitmap.createBitmap(mPictureSize, mPictureSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(background);
		canvas.drawCircle(mPictureSize / 2f, mPictureSize / 2f, mPictureSize / 2f, paint);

		paint.setColor(Color.WHITE);
		paint.setTextSize(mPictureSize * 0.5f);
		paint.setTextAlign(Paint.Align.CENTER);
		Rect bounds = new Rect();
		paint.getTextBounds(letter, 0, letter.length(), bounds);
		// Moving the baseline down by half the glyph height places the letter near the vertical
		// center.
		canvas.drawText(letter, mPictureSize / 2f, mPictureSize / 2f + bounds.height() / 2f, paint);
		return bitmap;
	}
}
