// Stand-in for android-wheel's WheelView: a vertical wheel of items; dragging turns it item by item, and tapping an item above or below the centre brings it there. The centre item is the current one.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import kankan.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ViewGroup {

    /** Rows in sight: the current item in the middle, one neighbour above and one below. */
    private static final int VISIBLE_ITEMS = 3;
    private static final int HALF = VISIBLE_ITEMS / 2;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final Paint centerPaint = new Paint();
    private final int touchSlop;
    private WheelViewAdapter adapter;
    private int currentItem;
    /** How far the items are moved down from their rest places, in pixels. */
    private int scrollOffset;
    private float downY;
    private float lastY;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        centerPaint.setColor(0xff1e88e5);
        centerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        scrollOffset = 0;
        rebuild();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes the item {@code index} (held within the items) the current one. */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // An index out of range is clamped to the nearest end in this stub, unlike android-wheel,
        // whose setCurrentItem ignores such an index on a wheel that is not cyclic.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        scrollOffset = 0;
        if (index != currentItem) {
            changeCurrentItem(index);
        } else {
            requestLayout();
        }
    }

    private void changeCurrentItem(int index) {
        int old = currentItem;
        currentItem = index;
        rebuild();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    /** Children are the rows from one above the top one in sight to one below the bottom one. */
    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int row = -HALF - 1; row <= HALF + 1; row++) {
            int index = currentItem + row;
            View view = index >= 0 && index < adapter.getItemsCount()
                    ? adapter.getItem(index, null, this) : adapter.getEmptyItem(null, this);
            addView(view != null ? view : new View(getContext()));
        }
        requestLayout();
    }

    private int itemHeight() {
        return getHeight() / VISIBLE_ITEMS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            int tallest = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                tallest = Math.max(tallest, child.getMeasuredHeight());
            }
            height = resolveSize(tallest * VISIBLE_ITEMS, heightMeasureSpec);
        }
        int itemHeight = height / VISIBLE_ITEMS;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int itemHeight = (b - t) / VISIBLE_ITEMS;
        for (int i = 0; i < getChildCount(); i++) {
            int top = (i - 1) * itemHeight + scrollOffset;
            getChildAt(i).layout(0, top, r - l, top + itemHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int itemHeight = itemHeight();
        canvas.drawLine(0, HALF * itemHeight, getWidth(), HALF * itemHeight, centerPaint);
        canvas.drawLine(0, (HALF + 1) * itemHeight, getWidth(), (HALF + 1) * itemHeight, centerPaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The rows are pictures of the items: every touch turns or picks.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getItemsCount() == 0 || itemHeight() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    turnBy((int) (ev.getY() - lastY));
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // The wheel stops where the finger lets go and snaps to the nearest item, with
                    // no fling, unlike android-wheel, whose wheel keeps turning after a fast
                    // swipe.
                    settle();
                } else {
                    int row = (int) (ev.getY() / itemHeight());
                    setCurrentItem(currentItem + row - HALF);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return true;
        }
    }

    /** Moves the items {@code dy} pixels down (up when negative), changing the current item on the way. */
    private void turnBy(int dy) {
        int itemHeight = itemHeight();
        int last = adapter.getItemsCount() - 1;
        scrollOffset += dy;
        while (scrollOffset >= itemHeight && currentItem > 0) {
            scrollOffset -= itemHeight;
            changeCurrentItem(currentItem - 1);
        }
        while (scrollOffset <= -itemHeight && currentItem < last) {
            scrollOffset += itemHeight;
            changeCurrentItem(currentItem + 1);
        }
        // The wheel stops at its ends.
        if (currentItem == 0) {
            scrollOffset = Math.min(scrollOffset, 0);
        }
        if (currentItem == last) {
            scrollOffset = Math.max(scrollOffset, 0);
        }
        requestLayout();
    }

    /** Lets go: the item nearest the centre becomes the current one. */
    private void settle() {
        dragging = false;
        int itemHeight = itemHeight();
        int target = currentItem;
        if (scrollOffset > itemHeight / 2) {
            target--;
        } else if (scrollOffset < -itemHeight / 2) {
            target++;
        }
        setCurrentItem(target);
    }
}
