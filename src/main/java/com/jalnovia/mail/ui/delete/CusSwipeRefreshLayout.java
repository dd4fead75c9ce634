package com.jalnovia.mail.ui.delete;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A pull-to-refresh layout around a swipe-menu list: a drag that moves more sideways than down is
 * left to the list, so a row can be swiped open without starting a refresh.
 */
public class CusSwipeRefreshLayout extends SwipeRefreshLayout {

	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean sideways;

	public CusSwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public CusSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			sideways = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			if (!sideways && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				sideways = true;
			}
			if (sideways) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
