/*
 * On finger up in the quick reply box, records this row as the one to refocus on the next getView
 * and marks its action panel closed. Returning false lets the edit box handle the touch itself.
 */
package com.jalnovia.mail.ui.showmail;

import android.view.MotionEvent;
import android.view.View;

class QuickReplyTouchListener implements View.OnTouchListener {

    QuickReplyTouchListener(SimpleMailAdapter adapter, int position) {
    	this.adapter=adapter;
    	this.position=position;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            adapter.quickTextIndex = position;
            adapter.mFunctionMap.put(Integer.valueOf(position), Boolean.valueOf(false));
        }
        return false;
    }

    final SimpleMailAdapter adapter;

    final int position;
}
