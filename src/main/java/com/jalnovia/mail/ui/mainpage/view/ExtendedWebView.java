/*
 * A WebView that reports whether its content can still scroll vertically up or down.
 */
package com.jalnovia.mail.ui.mainpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {

    public ExtendedWebView(Context context) {
        super(context);
    }

    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A negative direction asks about scrolling up; any other value asks about scrolling down. The
     * range is the content height minus the visible height, and the downward check stops one pixel
     * short of the end.
     */
    public boolean canScrollInDirection(int direction) {
        final int offset = computeVerticalScrollOffset();
        final int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (range == 0)
            return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }

    }
}
