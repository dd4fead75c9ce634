/*
 * Dialog button handler that only dismisses the dialog it belongs to; confirmReauth uses it as the
 * prompt's cancel choice.
 */
package com.jalnovia.mail.core.manager;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final FreeflowManager manager;

    CancelClickListener(FreeflowManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null)
            dialog.dismiss();
    }
}
