// Stand-in for SwipeMenuListView: a ListView whose rows slide left under a horizontal swipe to show a menu made by its SwipeMenuCreator, and report taps on the menu's items.
package com.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * Item {@code index} of the menu of row {@code position} was tapped. Return true to keep
         * the menu open; false closes it.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int TOUCH_REST = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_SCROLL = 2;
    private static final int TOUCH_SWALLOW = 3;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;

    private final int touchSlop;
    private int touchState = TOUCH_REST;
    private float downX;
    private float downY;
    private int startOffset;
    private SwipeMenuLayout touchRow;
    private SwipeMenuLayout openRow;
    private int openPosition = -1;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
        closeOpenRow();
        ListAdapter adapter = getAdapter();
        if (adapter instanceof SwipeMenuAdapter) {
            // Rows already shown get their menus when they are bound again.
            invalidateViews();
        }
    }

    SwipeMenuCreator getMenuCreator() {
        return menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        closeOpenRow();
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter, this));
    }

    /** A row was bound to a position: it stays open only if it shows the open row's position. */
    void onRowBound(SwipeMenuLayout row) {
        if (row.position == openPosition && openPosition != -1) {
            openRow = row;
            row.setOffset(Integer.MAX_VALUE);
        } else {
            if (openRow == row) {
                openRow = null;
            }
            row.setOffset(0);
        }
    }

    void onMenuItemClick(SwipeMenuLayout row, int index) {
        boolean keepOpen = menuItemClickListener != null
                && menuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        if (!keepOpen) {
            closeOpenRow();
        }
    }

    private void closeOpenRow() {
        if (openRow != null) {
            openRow.setOffset(0);
        }
        openRow = null;
        openPosition = -1;
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            touchRow = rowAt(downX, downY);
            touchState = TOUCH_REST;
            if (openRow != null && touchRow != openRow) {
                // A touch outside the open row only closes it.
                closeOpenRow();
                touchState = TOUCH_SWALLOW;
                return true;
            }
            startOffset = touchRow == null ? 0 : touchRow.getOffset();
        }
        if (touchState == TOUCH_SWALLOW) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Decides, on a move, whether the gesture is a horizontal swipe of a row with a menu. */
    private void classify(MotionEvent ev) {
        if (touchState != TOUCH_REST || ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        if (dy > touchSlop && dy >= dx) {
            touchState = TOUCH_SCROLL;
        } else if (dx > touchSlop && touchRow != null && touchRow.getMenuWidth() > 0) {
            touchState = TOUCH_SWIPE;
        }
    }

    /** The list stops treating the gesture as a tap or a scroll once it is a swipe. */
    private void cancelListGesture(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean wasSwiping = touchState == TOUCH_SWIPE;
        classify(ev);
        if (touchState == TOUCH_SWIPE) {
            if (!wasSwiping) {
                cancelListGesture(ev);
            }
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasSwiping = touchState == TOUCH_SWIPE;
        classify(ev);
        if (touchState != TOUCH_SWIPE) {
            return super.onTouchEvent(ev);
        }
        if (!wasSwiping) {
            cancelListGesture(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                touchRow.setOffset(startOffset + (int) (downX - ev.getX()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchRow.setOffset(startOffset + (int) (downX - ev.getX()));
                // Only the final offset decides here: past half the menu width the row opens,
                // otherwise it closes. The library also opens a row on a quick fling, which this
                // stub ignores.
                if (touchRow.getOffset() > touchRow.getMenuWidth() / 2) {
                    touchRow.setOffset(touchRow.getMenuWidth());
                    openRow = touchRow;
                    openPosition = touchRow.position;
                } else {
                    touchRow.setOffset(0);
                    if (openRow == touchRow) {
                        openRow = null;
                        openPosition = -1;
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
