/*
 * Runs the caller's negative-button listener, then dismisses the owning IosAlignLeftAlertDialog.
 */
package com.jalnovia.iosdialog;

import android.view.View;

class IosAlignLeftNegativeListener implements View.OnClickListener {
    final IosAlignLeftAlertDialog builder;
    final View.OnClickListener listener;

    IosAlignLeftNegativeListener(IosAlignLeftAlertDialog builder, View.OnClickListener listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener is called unconditionally and before dismissal, so it must be non-null.
        listener.onClick(v);
        builder.dialog.dismiss();
    }
}
