/*
 * Closes the task wall's loading dialog only when one exists and is showing, so it can be posted
 * without checking first.
 */
package com.valmetra.sdk.activity;

class DismissLoadingTask implements Runnable {

    final TaskWallActivity activity;

    DismissLoadingTask(TaskWallActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
            activity.loadingDialog.dismiss();
    }

}
