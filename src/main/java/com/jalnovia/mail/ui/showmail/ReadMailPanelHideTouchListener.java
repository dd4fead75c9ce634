/*
 * Touch listener that collapses the activity's function panel once a finger lifts from the view it
 * is attached to.
 */
package com.jalnovia.mail.ui.showmail;

import android.view.MotionEvent;
import android.view.View;

class ReadMailPanelHideTouchListener implements View.OnTouchListener {
    ReadMailPanelHideTouchListener(ReadMailActivity readMailActivity) {
        this.activity = readMailActivity;
    }

    final ReadMailActivity activity;

    /**
     * Like ReadMailPanelFirstTouchListener, but it only hides the panel and leaves singleMailFun unchanged.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.functionLayout.setVisibility(View.GONE);
        }
        // Returning false leaves the event unconsumed, so the touched view still scrolls or clicks
        // as usual.
        return false;
    }

}
