/*
 * When run, shows DialogUtils dialog 4; the activity posts it on its handler so the dialog appears
 * on a later pass of the message queue.
 */
package com.jalnovia.mail.ui.collection;

import com.jalnovia.mail.core.util.DialogUtils;

class FailureDialogRunnable implements Runnable {
    final UnicomCollectionActivity activity;

    FailureDialogRunnable(UnicomCollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DialogUtils.showDialog(4);
    }
}
