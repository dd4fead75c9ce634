/*
 * Draws its text shifted by an adjustable x and y offset while keeping the width of the unshifted
 * text. Moving it therefore never reflows the surrounding text. The setters only store the
 * offsets, so callers must redraw the text for a change to show.
 */
package com.jalnovia.mail.ui.showmail;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class JumpingSpan extends ReplacementSpan {
	private float translationX = 0;
	private float translationY = 0;

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		return (int) paint.measureText(text, start, end);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		// The offsets apply only here, not in getSize, so the layout never sees them.
		canvas.drawText(text, start, end, x + translationX,
				 y + translationY, paint);

	}

	public void setTranslationX(float translationX) {
		this.translationX = translationX;
	}

	public void setTranslationY(float translationY) {
		this.translationY = translationY;
	}

}
