/*
 * Runs the caller's positive-button listener, then closes the owning IosAlertDialog.
 */
package com.jalnovia.iosdialog;

import android.view.View;

class IosPositiveListener implements View.OnClickListener {
    final IosAlertDialog dialogBuilder;
    final View.OnClickListener listener;

    IosPositiveListener(IosAlertDialog dialogBuilder, View.OnClickListener listener) {
        this.dialogBuilder = dialogBuilder;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener runs first and with no null check, so it must be non-null.
        listener.onClick(v);
        dialogBuilder.dialog.dismiss();
    }
}
