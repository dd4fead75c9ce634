/*
 * Opens contact selection seeded with the addresses already in the to field.
 */
package com.jalnovia.mail.ui.sendmail;

import android.view.View;

class ToAddressPickerClickListener implements View.OnClickListener {
    final SendMailActivity activity;

    ToAddressPickerClickListener(SendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Code 4 sets the to field apart from cc (5) and bcc (6).
        activity.startContactSelect(activity.toAddressView.getAddresses(),
                4);
    }
}
