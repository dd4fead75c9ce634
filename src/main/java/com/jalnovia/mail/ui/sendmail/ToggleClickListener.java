/*
 * Click handler that keeps the shown or hidden state of the cc and bcc fields in the activity's
 * dirtyFlag.
 */
package com.jalnovia.mail.ui.sendmail;

import android.view.View;

/**
 * Toggles between showing and hiding the cc/bcc fields.
 */
class ToggleClickListener implements View.OnClickListener {
    final SendMailActivity activity;

    ToggleClickListener(SendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // false means hidden: a click shows the fields and sets the flag to true, and the next
        // click reverses both.
        if (!activity.dirtyFlag) {
            activity.showCcBcc();
            activity.dirtyFlag = true;
        } else {
            activity.hideCcBcc();
            activity.dirtyFlag = false;
        }
    }
}
