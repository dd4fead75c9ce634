/*
 * Opens contact selection seeded with the addresses already in the cc field.
 */
package com.jalnovia.mail.ui.sendmail;

import android.view.View;

class CcAddressPickerClickListener implements View.OnClickListener {
    final SendMailActivity activity;

    CcAddressPickerClickListener(SendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Passes 5, the cc counterpart of 4 for to and 6 for bcc.
        activity.startContactSelect(activity.ccAddressView.getAddresses(),
                5);
    }
}
