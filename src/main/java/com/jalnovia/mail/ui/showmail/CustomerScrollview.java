/*
 * ScrollView variant that declines to intercept drags that move further sideways than up or down,
 * so horizontal gestures reach the child views. Start and latest touch points live in public
 * fields that are reset on each down event.
 */
package com.jalnovia.mail.ui.showmail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomerScrollview extends ScrollView {

    public float xDistance, yDistance, xStart, yStart, xEnd, yEnd;

    public CustomerScrollview(Context context) {
        super(context);
    }

    public CustomerScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                xStart = xEnd = ev.getX();
                yStart = yEnd = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                xEnd = ev.getX();
                yEnd = ev.getY();
                break;
            default:
                break;
        }
        // Distances are measured from the down point on every event, and for an up or cancel the
        // last move point is used. For example, (0,0) to (5,40) gives 5 versus 40, so normal
        // scroll interception applies.
        xDistance = Math.abs(xEnd - xStart);
        yDistance = Math.abs(yEnd - yStart);
        return xDistance > yDistance ? false : super.onInterceptTouchEvent(ev);
    }
}
