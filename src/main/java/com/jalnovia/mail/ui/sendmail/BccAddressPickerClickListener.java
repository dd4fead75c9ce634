/*
 * Opens contact selection seeded with the addresses already in the bcc field.
 */
package com.jalnovia.mail.ui.sendmail;

import android.view.View;

class BccAddressPickerClickListener implements View.OnClickListener {
    final SendMailActivity activity;

    BccAddressPickerClickListener(SendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Code 6 sets bcc apart from to (4) and cc (5).
        activity.startContactSelect(activity.bccAddressView.getAddresses(),
                6);
    }
}
