// Part of the SlideListView stand-in: one row, its front view over the views behind it on the left and on the right; sliding moves the front aside.
package com.roamer.slidelistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class SlideItem extends FrameLayout {

    final View leftBack;
    final View rightBack;
    final View front;
    private int requestedOffset;
    private int offset;

    SlideItem(Context context, View leftBack, View rightBack, View front) {
        super(context);
        this.leftBack = leftBack;
        this.rightBack = rightBack;
        this.front = front;
        if (leftBack != null) {
            addView(leftBack);
        }
        if (rightBack != null) {
            addView(rightBack);
        }
        addView(front);
        setOffset(0);
    }

    /** How far the front can move right: the width of what the left back view shows. */
    int leftExtent() {
        return shownWidth(leftBack);
    }

    /** How far the front can move left: the width of what the right back view shows. */
    int rightExtent() {
        return shownWidth(rightBack);
    }

    private static int shownWidth(View back) {
        if (back == null) {
            return 0;
        }
        if (!(back instanceof ViewGroup)) {
            return back.getWidth();
        }
        ViewGroup group = (ViewGroup) back;
        int width = group.getPaddingLeft() + group.getPaddingRight();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != GONE) {
                width += child.getWidth();
            }
        }
        return Math.min(width, group.getWidth());
    }

    int getOffset() {
        return offset;
    }

    /**
     * Moves the front {@code offset} pixels right (positive) or left (negative), no further than
     * the back view on that side shows.
     */
    void setOffset(int offset) {
        requestedOffset = offset;
        this.offset = Math.max(-rightExtent(), Math.min(offset, leftExtent()));
        front.setTranslationX(this.offset);
        if (leftBack != null) {
            leftBack.setVisibility(this.offset > 0 ? VISIBLE : INVISIBLE);
        }
        if (rightBack != null) {
            rightBack.setVisibility(this.offset < 0 ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setOffset(requestedOffset);
    }
}
