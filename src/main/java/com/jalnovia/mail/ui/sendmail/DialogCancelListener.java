/*
 * Restores the activity's action-bar image to the show-more header drawable whenever the dialog
 * this listener is attached to is cancelled, such as by a back press or an outside touch; a plain
 * dismiss does not call it.
 */
package com.jalnovia.mail.ui.sendmail;

import android.content.DialogInterface;

import com.jalnovia.android.R;

/* package */ class DialogCancelListener implements DialogInterface.OnCancelListener {
    /*package*/ final SendMailActivity activity;

    /* package */ DialogCancelListener(SendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.actionBarImage.setBackgroundResource(R.drawable.btn_menu_header_showmore);
    }
}
