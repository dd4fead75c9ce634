/*
 * Turns a horizontal drag on the flipper into at most one page flip per gesture, reading and
 * writing the gesture state kept on ADViewFlipper.
 */
package com.jalnovia.mail.ui.widget.ad;

import android.view.MotionEvent;
import android.view.View;

class FlipperTouchListener implements View.OnTouchListener {
    final ADViewFlipper flipper;

    FlipperTouchListener(ADViewFlipper flipper) {
        this.flipper = flipper;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) { // 当触屏开始滑动时，记录起始位置
            flipper.downX = event.getX();
            flipper.swipeEnabled = true;
            // Returning false leaves the down event to other handlers, such as a click on the
            // page.
            return false;
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            flipper.lastX = event.getX();
            // A flip needs more than 100 px: a drag from x 300 to 180 moves left by 120 and shows
            // the next page, while a rightward drag shows the previous one.
            if (flipper.downX < flipper.lastX && flipper.lastX - flipper.downX > 100
                    && flipper.swipeEnabled) {
                flipper.showPrevious();
                flipper.swipeEnabled = false;
                return true;
            }
            else if (flipper.downX > flipper.lastX && flipper.downX - flipper.lastX > 100
                    && flipper.swipeEnabled) {
                flipper.showNext();
                flipper.swipeEnabled = false;
                return true;
            }
            return false;
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            // a short movement is left unconsumed so it still counts as a tap
            float x = event.getX();
            if (Math.abs(x - flipper.downX) < 10) {
                return false;
            }
        }
        // Up events with larger movement and any other action are consumed.
        return true;
    }

}
