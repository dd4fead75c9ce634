/*
 * Shows the exit-confirmation dialog on the details activity, using two string resources. It
 * passes itself to the click listener, which reaches the activity's handler through it.
 */
package com.valmetra.sdk.activity;

import com.valmetra.sdk.R;
import com.valmetra.sdk.util.DialogUtils;

class ConfirmExitRunnable implements Runnable {

    final TaskDetailsActivity activity;

    ConfirmExitRunnable(TaskDetailsActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        DialogUtils.showConfirm(activity,
                activity.getResources().getString(R.string.offwow_task_noheshi),
                activity.getResources().getString(R.string.offwow_task_sure),
                new ConfirmExitClickListener(this));
    }
}
