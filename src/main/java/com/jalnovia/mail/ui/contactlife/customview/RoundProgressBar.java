package com.jalnovia.mail.ui.contactlife.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring on the contact life page: the used share of the data allowance (0 to 100) as an arc,
 * with the remaining data in the middle. The progress may be set from any thread.
 */
public class RoundProgressBar extends View {

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private volatile int progress;
	private volatile String surplusFlow = "0";

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** The used share in percent, kept within 0 to 100. */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		postInvalidate();
	}

	public int getProgress() {
		return progress;
	}

	/** The remaining data shown in the middle of the ring, in MB. */
	public void setSurplusFlow(String surplusFlow) {
		this.surplusFlow = surplusFlow == null ? "0" : surplusFlow;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 12f;
		ringPaint.setStrokeWidth(stroke);
		oval.set(stroke, stroke, size - stroke, size - stroke);
		ringPaint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		ringPaint.setColor(Color.rgb(0x3a, 0xac, 0xfc));
		canvas.drawArc(oval, -90, 360f * progress / 100f, false, ringPaint);
		textPaint.setTextSize(size / 6f);
		canvas.drawText(surplusFlow + "M", size / 2f, size / 2f + textPaint.getTextSize() / 3f, textPaint);
	}
}
