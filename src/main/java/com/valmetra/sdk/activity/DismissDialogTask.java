/*
 * Closes the details activity's loading dialog only if it exists and is showing, so running it
 * when nothing is shown does nothing.
 */
package com.valmetra.sdk.activity;

class DismissDialogTask implements Runnable {

    final TaskDetailsActivity activity;

    DismissDialogTask(TaskDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
            activity.loadingDialog.dismiss();
    }
}
