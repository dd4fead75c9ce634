// Stand-in for roamer's SlideListView: a ListView whose rows slide sideways under a horizontal drag to uncover the views behind them.
package com.roamer.slidelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SlideListView extends ListView {

    /** Which ways rows may slide: LEFT uncovers the right back view, RIGHT the left one. */
    public enum SlideMode {
        NONE, LEFT, RIGHT, BOTH
    }

    /** How a row moves when slid: SCROLL moves the front aside over the back view. */
    public enum SlideAction {
        /**
         * Only SCROLL exists in this stub; roamer's SlideListView also offers REVEAL as a slide
         * action.
         */
        SCROLL
    }

    private static final int TOUCH_REST = 0;
    private static final int TOUCH_SLIDE = 1;
    private static final int TOUCH_SCROLL = 2;
    private static final int TOUCH_SWALLOW = 3;

    private SlideMode slideMode = SlideMode.BOTH;
    private final int touchSlop;
    private int touchState = TOUCH_REST;
    private float downX;
    private float downY;
    private int startOffset;
    private SlideItem touchItem;
    private SlideItem openItem;

    public SlideListView(Context context) {
        this(context, null);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SlideListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideMode(SlideMode mode) {
        slideMode = mode;
        if (mode == SlideMode.NONE) {
            closeOpenItem();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        closeOpenItem();
        super.setAdapter(adapter);
    }

    /** Closes the row that is slid open. */
    public void closeSlide() {
        closeOpenItem();
    }

    private void closeOpenItem() {
        if (openItem != null) {
            openItem.setOffset(0);
        }
        openItem = null;
    }

    private SlideItem itemAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SlideItem ? (SlideItem) child : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            touchItem = itemAt(downX, downY);
            touchState = TOUCH_REST;
            if (openItem != null && touchItem != openItem) {
                // A touch outside the open row only closes it.
                closeOpenItem();
                touchState = TOUCH_SWALLOW;
                return true;
            }
            startOffset = touchItem == null ? 0 : touchItem.getOffset();
        }
        if (touchState == TOUCH_SWALLOW) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void classify(MotionEvent ev) {
        if (touchState != TOUCH_REST || ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        if (dy > touchSlop && dy >= dx) {
            touchState = TOUCH_SCROLL;
        } else if (dx > touchSlop && touchItem != null && slideMode != SlideMode.NONE) {
            touchState = TOUCH_SLIDE;
        }
    }

    /** The front may move this far left (negative) and right (positive) in the current mode. */
    private int clamp(int offset) {
        int min = slideMode == SlideMode.LEFT || slideMode == SlideMode.BOTH ? -touchItem.rightExtent() : 0;
        int max = slideMode == SlideMode.RIGHT || slideMode == SlideMode.BOTH ? touchItem.leftExtent() : 0;
        return Math.max(min, Math.min(offset, max));
    }

    private void cancelListGesture(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean wasSliding = touchState == TOUCH_SLIDE;
        classify(ev);
        if (touchState == TOUCH_SLIDE) {
            if (!wasSliding) {
                cancelListGesture(ev);
            }
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasSliding = touchState == TOUCH_SLIDE;
        classify(ev);
        if (touchState != TOUCH_SLIDE) {
            return super.onTouchEvent(ev);
        }
        if (!wasSliding) {
            cancelListGesture(ev);
        }
        int offset = clamp(startOffset + (int) (ev.getX() - downX));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                touchItem.setOffset(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Past half of the back view the row stays open; short of it, it closes.
                if (offset > 0 && offset > touchItem.leftExtent() / 2) {
                    touchItem.setOffset(touchItem.leftExtent());
                    openItem = touchItem;
                } else if (offset < 0 && -offset > touchItem.rightExtent() / 2) {
                    touchItem.setOffset(-touchItem.rightExtent());
                    openItem = touchItem;
                } else {
                    touchItem.setOffset(0);
                    if (openItem == touchItem) {
                        openItem = null;
                    }
                }
                touchState = TOUCH_REST;
                break;
            default:
                break;
        }
        return true;
    }
}
