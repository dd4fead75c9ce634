/*
 * Negative button of the update prompt shown on wifi; clicking it only dismisses the dialog, so no
 * download starts.
 */
package com.jalnovia.mail.ui.discover.update;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final UpdateTask promptTask;

    CancelClickListener(UpdateTask promptTask) {
        this.promptTask = promptTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
