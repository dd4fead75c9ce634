/*
 * Sets the activity's skipDraftSave flag when its checkbox ends up ticked.
 */
package com.jalnovia.mail.ui.sendmail;

import android.view.View;
import android.widget.CheckBox;

class ReadReceiptCheckListener implements View.OnClickListener {
    final SendMailActivity activity;

    ReadReceiptCheckListener(SendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The clicked view must be a CheckBox, and unticking leaves skipDraftSave as it was.
        CheckBox cb = (CheckBox) view;
        if (cb.isChecked())
            activity.skipDraftSave = true;
    }
}
