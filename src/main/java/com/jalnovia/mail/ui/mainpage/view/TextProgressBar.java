/*
 * A ProgressBar that draws its percentage as black text next to the end of the filled part.
 */
package com.jalnovia.mail.ui.mainpage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar {
	@Override
	public synchronized void setProgress(int progress) {
		setText(progress);
		super.setProgress(progress);

	}

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initText();
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initText();
	}

	public TextProgressBar(Context context) {
		super(context);
		initText();
	}

	Paint textPaint;
	String progressText;

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Rect rect = new Rect();
		textPaint.getTextBounds(progressText, 0, progressText.length(), rect);
		// The text starts 10 pixels to the right of the progress point, and subtracting the
		// bounds' centerY centers the glyphs vertically.
		int x = getProgress() * getWidth() / getMax();
		int y = getHeight() / 2 - rect.centerY();
		canvas.drawText(progressText, x + 10, y, textPaint);
	}

	private void initText() {
		textPaint = new Paint();
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(20f);
	}

	/**
	 * Integer percentage of the maximum, rounded down; for example, progress 30 with a maximum of
	 * 200 gives "15%".
	 */
	private void setText(int progress) {
		int i = (progress * 100) / this.getMax();
		progressText = String.valueOf(i) + "%";
	}
}
