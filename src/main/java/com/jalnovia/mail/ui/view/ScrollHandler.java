package com.jalnovia.mail.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Watches a CustomScrollView after the finger leaves it: while the offset still moves between two
 * looks it is scrolling, and once it holds still the listener is told that the scroll stopped.
 */
public class ScrollHandler extends Handler {
    /** the time between two looks at the offset */
    static final long CHECK_DELAY_MS = 50;

    private final CustomScrollView view;

    public ScrollHandler(CustomScrollView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != CustomScrollView.getScrollMessageId(view)) {
            return;
        }
        int scrollY = view.getScrollY();
        if (scrollY == CustomScrollView.getScrollOffset(view)) {
            CustomScrollView.getScrollListener(view).onScrollStopped();
        } else {
            CustomScrollView.setScrollOffset(view, scrollY);
            CustomScrollView.getScrollListener(view).onScrolling();
            sendMessageDelayed(obtainMessage(msg.what), CHECK_DELAY_MS);
        }
    }
}
