/*
 * Click listener that finishes the given SharedActivity; SharedActivity attaches it to the action
 * bar's left button.
 */
package com.jalnovia.mail.ui.contactlife.share;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final SharedActivity activity;

    FinishClickListener(SharedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
