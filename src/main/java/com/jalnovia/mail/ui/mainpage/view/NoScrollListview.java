/*
 * A ListView that measures at the full height of all its rows, so a scrolling parent can hold it
 * without the list scrolling on its own.
 */
package com.jalnovia.mail.ui.mainpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListview extends ListView {

	public NoScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by two gives the largest size that fits in a MeasureSpec, so AT_MOST
		// places almost no limit on the height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
