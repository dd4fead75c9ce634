/*
 * Dialog button handler that first dismisses the dialog and then finishes the task wall activity
 * that owns it.
 */
package com.valmetra.sdk.activity;

import android.content.DialogInterface;

class DismissFinishClickListener implements DialogInterface.OnClickListener {

    final TaskWallActivity activity;

    DismissFinishClickListener(TaskWallActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
