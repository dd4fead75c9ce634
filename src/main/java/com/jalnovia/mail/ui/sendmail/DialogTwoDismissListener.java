/*
 * Button handler that only dismisses the activity's managed dialog with id 2; it changes no other
 * state.
 */
package com.jalnovia.mail.ui.sendmail;

import android.content.DialogInterface;

class DialogTwoDismissListener implements DialogInterface.OnClickListener {
    final SendMailActivity activity;

    DialogTwoDismissListener(SendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        activity.dismissDialog(2);
    }
}
