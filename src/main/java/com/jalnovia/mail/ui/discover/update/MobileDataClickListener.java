/*
 * Confirm action of the prompt shown off wifi; it hides the loading dialog through
 * UpdateDialogHelper, then starts the download service through the checker.
 */
package com.jalnovia.mail.ui.discover.update;

import android.content.DialogInterface;

class MobileDataClickListener implements DialogInterface.OnClickListener {
    final UpdateTask promptTask;

    MobileDataClickListener(UpdateTask promptTask) {
        this.promptTask = promptTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateDialogHelper.hideLoading();
        promptTask.checker.startUpdateService();
    }
}
