package com.jalnovia.mail.ui.mainpage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

/**
 * The letter bar beside a contact list: "★", A to Z and "#" drawn top to bottom. Touching a
 * letter scrolls the list to the first row of that letter (from the alpha indexer) and shows the
 * letter in the hint view, which fades out shortly after the finger leaves the bar.
 */
public class QuickAlphabeticBar extends View {

	static final String[] LETTERS = { "★", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	/** The view that shows the touched letter; FadeInRunnable and FadeOutRunnable show and hide it. */
	TextView indicator;
	private ListView listView;
	private HashMap<String, Integer> alphaIndexer;
	private int hight;
	private int touchedIndex = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public QuickAlphabeticBar(Context context) {
		this(context, null);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** Same as setHintView. */
	public void init(TextView hintView) {
		setHintView(hintView);
	}

	public void setHintView(TextView hintView) {
		indicator = hintView;
		if (indicator != null) {
			indicator.setVisibility(View.INVISIBLE);
		}
	}

	public void setFastPositionView(TextView fastPositionView) {
		setHintView(fastPositionView);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	/** The height in pixels over which the letters are spread; 0 uses the view's own height. */
	public void setHight(int hight) {
		this.hight = hight;
		invalidate();
	}

	private int letterHeight() {
		int h = hight > 0 ? Math.min(hight, getHeight() > 0 ? getHeight() : hight) : getHeight();
		return Math.max(1, h / LETTERS.length);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int step = letterHeight();
		paint.setTextSize(step * 0.7f);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == touchedIndex ? Color.rgb(0x3f, 0x6f, 0xb5) : Color.DKGRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f, step * (i + 1) - step * 0.2f, paint);
		}
	}

	/** The letter under y, or -1 below the last letter. */
	int letterIndexAt(float y) {
		int index = (int) (y / letterHeight());
		return index >= 0 && index < LETTERS.length ? index : -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			handler.removeCallbacksAndMessages(null);
		case MotionEvent.ACTION_MOVE:
			int index = letterIndexAt(event.getY());
			if (index != touchedIndex && index != -1) {
				touchedIndex = index;
				jumpTo(LETTERS[index]);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchedIndex = -1;
			invalidate();
			handler.postDelayed(new FadeOutRunnable(this), 500);
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void jumpTo(String letter) {
		if (indicator != null) {
			indicator.setText(letter);
			handler.post(new FadeInRunnable(this));
		}
		if (alphaIndexer != null && listView != null && alphaIndexer.containsKey(letter)) {
			listView.setSelection(alphaIndexer.get(letter));
		}
	}
}
