/*
 * Dismisses the single-mail function panel on first touch and remembers that choice in
 * preferences.
 */
package com.jalnovia.mail.ui.showmail;

import android.view.MotionEvent;
import android.view.View;

class ReadMailPanelFirstTouchListener implements View.OnTouchListener {
    ReadMailPanelFirstTouchListener(ReadMailActivity readMailActivity) {
        this.activity = readMailActivity;
    }

    final ReadMailActivity activity;

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Runs only on finger-up; commit writes singleMailFun=false synchronously before the
            // panel is hidden.
            activity.sp.edit().putBoolean("singleMailFun", false).commit();
            activity.functionLayout.setVisibility(View.GONE);
        }
        // Returns false so the touch still reaches the view's other handlers.
        return false;
    }

}
