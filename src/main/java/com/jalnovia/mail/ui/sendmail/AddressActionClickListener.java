/*
 * Dialog button handler that hands one captured address entry to the activity's address editor and
 * then closes the dialog that offered the action.
 */
package com.jalnovia.mail.ui.sendmail;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

class AddressActionClickListener implements View.OnClickListener {
    final SendMailActivity activity;
    final String text;
    final TextView view;
    final int position;
    final String extra;
    final Dialog dialog;

    AddressActionClickListener(SendMailActivity activity, String text, TextView view, int position, String extra, Dialog dialog) {
        this.activity = activity;
        this.text = text;
        this.view = view;
        this.position = position;
        this.extra = extra;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The editor is opened before the dialog is cancelled, and all four values captured at
        // construction pass through unchanged.
        activity.openAddressEditor(text, view, position, extra);
        dialog.cancel();
    }
}
