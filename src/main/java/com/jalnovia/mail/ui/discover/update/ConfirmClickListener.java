/*
 * Positive button of the update prompt shown on wifi; clicking it starts the download service
 * through the task's checker.
 */
package com.jalnovia.mail.ui.discover.update;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final UpdateTask promptTask;

    ConfirmClickListener(UpdateTask promptTask) {
        this.promptTask = promptTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        promptTask.checker.startUpdateService();
    }
}
