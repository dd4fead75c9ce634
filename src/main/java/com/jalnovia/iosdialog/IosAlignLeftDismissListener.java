/*
 * Closes an IosAlignLeftAlertDialog on click without running any caller code; it serves the
 * default lone button.
 */
package com.jalnovia.iosdialog;

import android.view.View;

class IosAlignLeftDismissListener implements View.OnClickListener {
    final IosAlignLeftAlertDialog builder;

    IosAlignLeftDismissListener(IosAlignLeftAlertDialog builder) {
    	this.builder = builder;
    }
    @Override
    public void onClick(View v) {
        builder.dialog.dismiss();
    }
}
