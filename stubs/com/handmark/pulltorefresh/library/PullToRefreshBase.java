// Stand-in for the PullToRefresh library's base view: a refreshable view under a header that a pull down from its top opens; letting go far enough starts a refresh and tells the listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnovia.android.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only these two modes exist here; the library's Mode also has PULL_FROM_END, BOTH and
     * MANUAL_REFRESH_ONLY, so a pull from the bottom can't be set up with this stub.
     */
    public enum Mode {
        /** No pull refreshes. */
        DISABLED,
        /** A pull down from the top refreshes. */
        PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Pulls count half, so the header follows the finger at half its speed. */
    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final TextView headerView;
    private final int refreshHeight;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private boolean pulling;
    private float downX;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The point where a pull turns into a refresh is fixed at 48 dp here, whereas the library
        // uses the size of its header's loading layout.
        refreshHeight = (int) (48 * getResources().getDisplayMetrics().density);

        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextColor(0xff555555);
        headerView.setBackgroundColor(0xffe8e8e8);
        headerView.setText(R.string.pull_to_refresh_pull_label);
        // The header is a bare text line whose height follows the pull directly and snaps back to
        // zero, where the library shows a loading layout with an icon and scrolls it back
        // smoothly.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Makes the view that is refreshed. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its very top, so that a pull down opens the header. */
    protected abstract boolean isReadyForPullStart();

    /** Whether a list shows its first row from the row's top (an empty list does). */
    static boolean isListAtTop(AbsListView list) {
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0
                && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
        if (mode == Mode.DISABLED && pulling) {
            pulling = false;
            setHeaderHeight(0);
        }
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Ends the refresh: the header closes and the next pull may refresh again. */
    public final void onRefreshComplete() {
        refreshing = false;
        pulling = false;
        headerView.setText(R.string.pull_to_refresh_pull_label);
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.height = height;
        headerView.setLayoutParams(lp);
    }

    private boolean canPull() {
        return mode == Mode.PULL_FROM_START && !refreshing && isReadyForPullStart();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!pulling && dy > touchSlop && dy > Math.abs(ev.getX() - downX) && canPull()) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!pulling) {
                    float dy = ev.getY() - downY;
                    pulling = dy > touchSlop && canPull();
                }
                if (pulling) {
                    int height = pullHeight(ev);
                    setHeaderHeight(height);
                    headerView.setText(height >= refreshHeight
                            ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pulling) {
                    return false;
                }
                pulling = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullHeight(ev) >= refreshHeight) {
                    startRefresh();
                } else {
                    setHeaderHeight(0);
                }
                return true;
            default:
                return pulling;
        }
    }

    private int pullHeight(MotionEvent ev) {
        return Math.max(0, Math.round((ev.getY() - downY) / FRICTION));
    }

    private void startRefresh() {
        refreshing = true;
        headerView.setText(R.string.pull_to_refresh_refreshing_label);
        setHeaderHeight(refreshHeight);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }
}
