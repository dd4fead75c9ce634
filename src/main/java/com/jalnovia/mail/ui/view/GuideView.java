/*
 * ViewGroup that sizes and places eight ImageView children as fixed fractions of its own size, and
 * lets the user drag the whole group sideways. onMeasure rejects UNSPECIFIED specs and derives
 * each child's size from percentages of the offered width and height. onLayout places the children
 * with their own percentages, several of them beyond the group's right edge. A GestureDetector
 * receives every touch: onDown records the raw finger position, onScroll shifts the group
 * horizontally by the finger movement, and a leftward fling of more than 100 px shows a toast. All
 * eight image fields must refer to views before the first measure pass.
 */
package com.jalnovia.mail.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnovia.mail.util.ToastUtil;

public class GuideView extends ViewGroup implements GestureDetector.OnGestureListener {
    private GestureDetector gestureDetector;

    private ImageView topLeftImage;

    private ImageView bottomRightImage;

    private ImageView topRightImage;

    private ImageView middleImage;

    private ImageView stateImage;

    private ImageView edgeImage;

    private ImageView smallImage;

    private ImageView lowerImage;

    public GuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, this);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning the detector's result lets the true from onDown claim the gesture, so later
        // move events keep arriving here.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        // UNSPECIFIED in either direction throws, because the percentages below need a real size
        // to scale from.
        if (widthMode == View.MeasureSpec.UNSPECIFIED || heightMode == View.MeasureSpec.UNSPECIFIED) {
            throw new IllegalStateException("Must measure with an exact size");
        }

        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        Log.e("", "w=" + measuredWidth + " h=" + measuredHeight);
        // getChildMeasureSpec with padding 0 and an explicit child size returns an EXACTLY spec of
        // that size. For example, width 1080 gives 1080 × 84 / 100 = 907 px for topLeftImage.
        int topLeftImageViewWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, measuredWidth * 84 / 100);
        int topLeftImageViewHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, measuredHeight * 24 / 100);

        int bottomRightImageViewWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, measuredWidth * 71 / 100);
        int bottomRightImageViewHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, measuredHeight * 19 / 100);

        int topRightImageViewWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, measuredWidth * 36 / 100);
        int topRightImageViewHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, measuredHeight * 19 / 100);

        int middleImageViewWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, measuredWidth);
        int middleImageViewHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, measuredHeight * 26 / 100);

        int stateImageViewWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, measuredWidth * 17 / 100);
        // 3/50 is 6% and 1/25 below is 4%, and integer division truncates. For example, height
        // 1920 gives 1920 × 3 / 50 = 115.
        int stateImageViewHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, measuredHeight * 3 / 50);

        int edgeImageViewWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, measuredWidth * 1 / 10);
        int edgeImageViewHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, measuredHeight * 1 / 20);

        int smallImageViewWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, measuredWidth * 9 / 100);
        int smallImageViewHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, measuredHeight * 1 / 25);

        int lowerImageViewWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, measuredWidth * 87 / 100);
        int lowerImageViewHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, measuredHeight * 45 / 100);

        topLeftImage.measure(topLeftImageViewWidthSpec, topLeftImageViewHeightSpec);
        bottomRightImage.measure(bottomRightImageViewWidthSpec, bottomRightImageViewHeightSpec);
        topRightImage.measure(topRightImageViewWidthSpec, topRightImageViewHeightSpec);
        middleImage.measure(middleImageViewWidthSpec, middleImageViewHeightSpec);
        stateImage.measure(stateImageViewWidthSpec, stateImageViewHeightSpec);
        edgeImage.measure(edgeImageViewWidthSpec, edgeImageViewHeightSpec);
        smallImage.measure(smallImageViewWidthSpec, smallImageViewHeightSpec);
        lowerImage.measure(lowerImageViewWidthSpec, lowerImageViewHeightSpec);

        // The group takes the full size the parent offered, whatever its children need.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // Coordinates are fractions of the group's own width and height. With width 1080,
        // topLeftImage spans x 0 to 907 and 24% of the height, matching its measured size.
        topLeftImage.layout(0, height * 1 / 10, width * 84 / 100, height * 34 / 100);
        // bottomRightImage spans 54% to 150% of the width, so it ends beyond the group's right
        // edge.
        bottomRightImage.layout(width * 54 / 100, height * 81 / 100, width * 150 / 100, height);
        topRightImage.layout(width * 61 / 100, height * 1 / 100, width * 97 / 100, height * 20 / 100);
        middleImage.layout(0, height * 46 / 100, width, height * 72 / 100);
        Log.e("", " sate:" + (width * 115) / 100 + " ---- " + stateImage.getWidth());
        // stateImage, smallImage and lowerImage start at 108% to 123% of the width, and edgeImage
        // at width + 100, which places all four to the right of the group's bounds.
        stateImage.layout(width * 115 / 100, height * 17 / 100, width * 132 / 100, height * 23 / 100);
        // Unlike the others, this right and bottom come from the child's measured size.
        edgeImage.layout(width + 100, height * 15 / 100, width + 100 + edgeImage.getMeasuredWidth(),
                height * 15 / 100 + edgeImage.getMeasuredHeight());
        smallImage.layout(width * 123 / 100, height * 3 / 100, width * 132 / 100, height * 7 / 100);
        lowerImage.layout(width * 108 / 100, height * 27 / 100, width * 115 / 100, height * 72 / 100);


    }

    /**
     * Raw screen coordinates of the previous touch point. onScroll measures each step from them
     * and then updates them.
     */
    int lastX, lastY;

    @Override
    public boolean onDown(MotionEvent e) {
        lastX = (int) e.getRawX();
        lastY = (int) e.getRawY();
        Log.e("", "onDown");
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.e("", "onFling");
        // Only a leftward fling counts: the start x must exceed the end x by more than 100 px, and
        // any non-zero horizontal velocity passes.
        if (e1.getX() - e2.getX() > 100.0f && Math.abs(velocityX) > 0) {
            ToastUtil.showToast(getContext(), "向左手势 ");
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        Log.e("", "onScroll");
        // Raw coordinates are used because the group moves under the finger, which would shift
        // view-relative ones. For example, moving from raw x 500 to 470 gives dx −30 and moves
        // both edges 30 px left.
        int dx = (int) e2.getRawX() - lastX;
        int dy = (int) e2.getRawY() - lastY;

        // layout() sets the position directly, so the shift holds only until the parent lays this
        // group out again.
        layout(getLeft() + dx, getTop(), getRight() + dx, getBottom());
        lastX = (int) e2.getRawX();
        lastY = (int) e2.getRawY();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Returning false leaves single taps unconsumed by this listener.
        return false;
    }

}
