/*
 * Shows or hides the task wall's arrow from vertical drags. Touch-down stores the start point in
 * the activity's state (x) and mode (y) fields, and each move compares the current position with
 * it.
 */
package com.valmetra.sdk.activity;

import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener {

    final TaskWallActivity activity;

    ScrollTouchListener(TaskWallActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int newMode = (int) event.getRawY() ;
        int newState = (int) event.getRawX() ;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A drag more than 7 px down with under 10 px sideways drift hides the arrow. For
                // example, a start at y=100, x=50 and a move to y=110, x=55 hides it; the same
                // move upward shows it.
                if (newMode - activity.mode > 7 && Math.abs(activity.state - newState) < 10)
                    activity.hideArrow();
                else if (newMode - activity.mode < -7 && Math.abs(activity.state - newState) < 10) {
                    activity.showArrow();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                activity.state = (int) event.getRawX();
                activity.mode = (int) event.getRawY();
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
