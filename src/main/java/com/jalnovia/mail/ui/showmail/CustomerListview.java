/*
 * ListView that lets mostly horizontal drags pass to its children instead of claiming them as
 * scrolls. Each intercept call tracks the gesture's start and latest points in public fields and
 * compares the horizontal and vertical distance travelled.
 */
package com.jalnovia.mail.ui.showmail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class CustomerListview extends ListView {

    public float xDistance, yDistance, xStart, yStart, xEnd, yEnd;

    public CustomerListview(Context context) {
        super(context);

    }

    public CustomerListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                xStart = ev.getX();
                yStart = ev.getY();
                xEnd = xStart;
                yEnd = yStart;
                break;
            case MotionEvent.ACTION_MOVE:
                xEnd = ev.getX();
                yEnd = ev.getY();
                break;
            default:
                break;
        }
        xDistance = Math.abs(xEnd - xStart);
        yDistance = Math.abs(yEnd - yStart);
        // Example: a start at (10,10) and a move to (60,30) give x 50 and y 20, so false is
        // returned and the list stays out. Ties go to the normal ListView check.
        return xDistance > yDistance ? false : super.onInterceptTouchEvent(ev);


    }

}
