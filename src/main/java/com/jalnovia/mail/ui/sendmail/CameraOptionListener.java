/*
 * Handles a tap on a camera option. When the activity reports a camera, it sets the activity's
 * activityLaunching flag and starts an image-capture intent for a result with request code 1.
 * Otherwise it shows a long toast. In both cases the dialog is cancelled afterwards.
 */
package com.jalnovia.mail.ui.sendmail;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class CameraOptionListener implements View.OnClickListener {
    final SendMailActivity activity;
    final Dialog dialog;

    CameraOptionListener(SendMailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (activity.hasCamera()) {
            activity.activityLaunching = true;
            Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            activity.startActivityForResult(cameraIntent, 1);
        } else {
            Toast.makeText(activity, "您的相机权限未开启", Toast.LENGTH_LONG).show();
        }
        // Cancelling rather than dismissing also fires any cancel listener attached to this
        // dialog.
        dialog.cancel();

    }
}
