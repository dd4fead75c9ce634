package com.jalnovia.mail.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.ViewFlowItemListener;

/**
 * A row of pages, each as wide as the flow, one shown at a time: a drag moves the row, and letting
 * go rests it on the nearest page. Its indicator (the view R.id.viewflowindic beside it) follows
 * each scroll and page; a tap on a page goes to the item listener with the page's position.
 */
public class ViewFlow extends HorizontalScrollView implements View.OnClickListener {
	private final LinearLayout pages;
	private ViewFlowItemListener listener;
	private ViewFlowIndicator indicator;
	private int current;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		pages = new LinearLayout(context);
		addView(pages);
	}

	/** Fills the flow with the listener's pages and shows the one at position. */
	public void init(ViewFlowItemListener listener, int position) {
		this.listener = listener;
		pages.removeAllViews();
		for (int i = 0; i < listener.getCount(); i++) {
			View page = listener.getView(i, null, pages);
			page.setTag(i);
			page.setOnClickListener(this);
			pages.addView(page);
		}
		View parent = (View) getParent();
		indicator = parent == null ? null : (ViewFlowIndicator) parent.findViewById(R.id.viewflowindic);
		if (indicator != null) {
			indicator.setViewFlow(this);
		}
		switchTo(position);
	}

	public int getViewsCount() {
		return pages.getChildCount();
	}

	public int getChildWidth() {
		return getWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < pages.getChildCount(); i++) {
			pages.getChildAt(i).getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			scrollTo(current * getChildWidth(), 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getChildWidth() > 0) {
			switchTo(Math.round((float) getScrollX() / getChildWidth()));
		}
		return handled;
	}

	/** No free fling: letting go rests on the nearest page (onTouchEvent). */
	@Override
	public void fling(int velocityX) {
	}

	private void switchTo(int page) {
		current = Math.max(0, Math.min(page, getViewsCount() - 1));
		smoothScrollTo(current * getChildWidth(), 0);
		if (indicator != null) {
			indicator.onViewSwitched(pages.getChildAt(current), current);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (indicator != null) {
			indicator.onViewScrolled(l, t, oldl, oldt);
		}
	}

	@Override
	public void onClick(View page) {
		int position = (Integer) page.getTag();
		listener.onItemClick(null, page, position, position);
	}
}
