/*
 * Stacks a header container (zoom view behind header view) over a content container inside one
 * vertical LinearLayout that the scroll view scrolls. A downward drag while the scroll sits at the
 * top stretches the header container's height instead of scrolling, and lifting or cancelling puts
 * the height back to the resting value. Zooming only works once setHeaderLayoutParams has given a
 * positive resting height.
 */
package com.jalnovia.mail.ui.mainpage.view.pullzoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A scroll view whose top part (a zoom view under a header view) grows when it is pulled down at
 * the top of the scroll, and springs back when let go; the content view scrolls beneath it.
 */
public class PullToZoomScrollViewEx extends ScrollView {

	/**
	 * Divides the finger's travel, so the header grows half as far as the finger moves: a 100 px
	 * drag adds 50 px.
	 */
	private static final float FRICTION = 2.0f;

	private final LinearLayout root;
	private final FrameLayout headerContainer;
	private final FrameLayout contentContainer;
	private View zoomView;
	private int headerHeight;
	private float lastY = -1;
	private boolean zooming;

	public PullToZoomScrollViewEx(Context context) {
		this(context, null);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the single LinearLayout child stretch to fill the view when the content is shorter
		// than the screen.
		setFillViewport(true);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		headerContainer = new FrameLayout(context);
		contentContainer = new FrameLayout(context);
		root.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** The view in front of the zoom view (the user's name and buttons). */
	public void setHeaderView(View headerView) {
		headerContainer.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** The background that grows with a pull. */
	public void setZoomView(View zoomView) {
		// Only one zoom view is kept; the previous one is taken out before the new one goes in.
		if (this.zoomView != null) {
			headerContainer.removeView(this.zoomView);
		}
		this.zoomView = zoomView;
		// Index 0 puts the zoom view underneath the header view in the FrameLayout, so the header
		// draws on top of the background that grows.
		headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setScrollContentView(View contentView) {
		contentContainer.removeAllViews();
		contentContainer.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** The size of the top part at rest. */
	public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
		// The resting height is remembered here; the touch code grows from it and returns to it,
		// and a zero or negative height (such as WRAP_CONTENT) turns zooming off.
		headerHeight = params.height;
		headerContainer.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A move that arrives without a down seen by this view takes its first position as
				// the start.
				if (lastY < 0) {
					lastY = event.getY();
				}
				// lastY stays at the down position during the drag, so this is the whole drag so
				// far, not a step: down at y 100 and a move to y 300 gives 100, and the header is
				// set to its resting height plus 100.
				float pulled = (event.getY() - lastY) / FRICTION;
				if (getScrollY() == 0 && pulled > 0 && headerHeight > 0) {
					zooming = true;
					setHeaderHeight(headerHeight + (int) pulled);
					// Consuming the event keeps the scroll view from scrolling while the header is
					// stretched.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1;
				if (zooming) {
					zooming = false;
					// Setting the resting height snaps the header back at once, with no animation.
					setHeaderHeight(headerHeight);
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
		params.height = height;
		headerContainer.setLayoutParams(params);
	}
}
