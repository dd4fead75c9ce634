/*
 * A ViewFlipper whose pages come from a BaseAdapter. It flips on its own timer and on horizontal
 * swipes, and after each change it tells registered FlipperListeners which page is shown.
 * setAdapter rebuilds all pages and starts flipping. FlipperTouchListener calls showNext and
 * showPrevious using the swipe fields this class exposes to it.
 */
package com.jalnovia.mail.ui.widget.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ViewFlipper;

import com.jalnovia.task.R;

import java.util.ArrayList;
import java.util.List;

public class ADViewFlipper extends ViewFlipper {

    private List<FlipperListener> listeners = new ArrayList<ADViewFlipper.FlipperListener>();

    private int interval = 5000;

    /**
     * Shared with FlipperTouchListener: swipeEnabled allows one flip per gesture, while downX and
     * lastX hold the gesture's start and latest x.
     */
    boolean swipeEnabled = true;

    float downX, lastX;

    private BaseAdapter adapter;

    private Context context;

    public interface FlipperListener {
        void onPageChanged(int pageIndex);
    }

    public ADViewFlipper(Context context) {
        super(context);
        this.context = context;
        setupTouch();
    }

    public ADViewFlipper(Context context, AttributeSet as) {
        super(context, as);
        this.context = context;
        setupTouch();
    }

    public void setupTouch() {
        setOnTouchListener(new FlipperTouchListener(this));
    }

    public void notifyListeners() {
        for (FlipperListener listener : listeners) {
            listener.onPageChanged(getDisplayedChild());
        }
    }

    @Override
    public void showNext() {
        // The animations are reset on each call because both directions share the same in and out
        // slots; ViewFlipper's timed flips also go through showNext.
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_right));
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_left));

        super.showNext();
        notifyListeners();
    }

    @Override
    public void showPrevious() {
        setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
        setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right));
        super.showPrevious();
        notifyListeners();
    }

    /**
     * Appends to the list; a listener added twice is notified twice.
     */
    public void setListener(FlipperListener listener) {
        this.listeners.add(listener);
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        populateViews();
        // Auto-start is forced on, so flipping begins here unless it is already running.
        setAutoStart(true);
        if (isAutoStart() && !isFlipping()) {
            startFlipping();
        }
        // Lets an attached indicator redraw its dots for the new page set.
        notifyListeners();
    }

    public void populateViews() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Each page view is built fresh, with no convertView and no parent.
            View view = adapter.getView(i, null, null);
            addView(view, i);
        }
    }

    public int getmInterval() {
        return interval;
    }

    public void setmInterval(int mInterval) {
        this.interval = mInterval;
        // Applies the value to the flip timer as well as storing it.
        setFlipInterval(this.interval);
    }

}
