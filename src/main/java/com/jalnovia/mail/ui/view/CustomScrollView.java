/*
 * ScrollView that reports scroll state to a ScrollStateListener by comparing the scroll offset at
 * each draw: a changed offset calls onScrolling and an unchanged one calls onScrollStopped. When
 * enabled through setTouchScrollingListen, a finger lift also posts a delayed message to
 * ScrollHandler. The static accessors expose the offset, the message id and the listener to that
 * handler code. A listener must be set before the first draw, since onDraw calls it
 * unconditionally.
 */
package com.jalnovia.mail.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    /**
     * Scroll offset seen at the previous draw. The view counts as stopped when the current offset
     * equals it.
     */
    private int lastScrollY = 0;

    private boolean touchScrollEnabled;

    private boolean isTouching;

    private boolean isScrolling;

    private ScrollStateListener scrollListener;

    private int scrollOffset = 0;

    /**
     * Used as the what value of the delayed message posted on ACTION_UP.
     */
    private int scrollMessageId = -9983761;

    public Handler handler = new ScrollHandler(this);

    public static int getScrollMessageId(CustomScrollView view) {
        return view.scrollMessageId;
    }

    public static int setScrollOffset(CustomScrollView view, int offset) {
        view.scrollOffset = offset;
        return offset;
    }

    public static int getScrollOffset(CustomScrollView view) {
        return view.scrollOffset;
    }

    public static ScrollStateListener getScrollListener(CustomScrollView view) {
        return view.scrollListener;
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTouchScrollingListen(boolean isExit) {
        touchScrollEnabled = isExit;
    }

    public void setOnScrollListener(ScrollStateListener listener) {
        scrollListener = listener;
    }

    /**
     * This runs on every redraw, so onScrollStopped fires again each time an idle view is redrawn,
     * not once per stop.
     */
    protected void onDraw(Canvas canvas) {
        int scrollY = this.getScrollY();
        if (lastScrollY == scrollY) {
            isScrolling = false;
            if (!isTouching && !isScrolling) {
                scrollListener.onScrollStopped();
            }
        } else {
            lastScrollY = scrollY;
            isScrolling = true;
            if (isScrolling || isTouching) {
                scrollListener.onScrolling();
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchScrollEnabled) {
            switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                isTouching = false;
                break;

            case MotionEvent.ACTION_UP:
                int endY = (int) ev.getRawY();
                // The message is delayed by ScrollHandler.CHECK_DELAY_MS after the finger lifts.
                // Only the handler acts on it.
                handler.sendMessageDelayed(handler.obtainMessage(scrollMessageId), ScrollHandler.CHECK_DELAY_MS);
                break;

            case MotionEvent.ACTION_MOVE:
                isTouching = true;
                break;

            default:
                break;

            }
        }
        // The tracking above is bookkeeping only. Every event still goes to ScrollView, so
        // scrolling itself behaves as usual.
        return super.onTouchEvent(ev);
    }

}
