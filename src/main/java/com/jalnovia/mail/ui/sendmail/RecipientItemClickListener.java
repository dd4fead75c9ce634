/*
 * Dialog action that, depending on its mode, either restyles the identity view or passes the
 * captured text view to the to field, then closes the dialog.
 */
package com.jalnovia.mail.ui.sendmail;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.jalnovia.android.R;

class RecipientItemClickListener implements View.OnClickListener {
    final SendMailActivity activity;
    final int mode;
    final TextView view;
    final Dialog dialog;

    RecipientItemClickListener(SendMailActivity activity, int mode, TextView view, Dialog dialog) {
        this.activity = activity;
        this.mode = mode;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Mode 1 gives identityView the item background and white text; every other mode hands the
        // view to setToAdddressShow.
        if (mode == 1) {
            activity.identityView.setBackgroundResource(R.drawable.mail_address_item_bg);
            activity.identityView.setTextColor(activity.getResources().getColor(com.melletix.k9.R.color.white));
        } else
            activity.toAddressView.setToAdddressShow(view);
        dialog.cancel();
    }
}
