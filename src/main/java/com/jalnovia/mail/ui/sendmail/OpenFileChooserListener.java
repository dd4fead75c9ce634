/*
 * Click handler in an attachment dialog that opens the file chooser activity for a result and then
 * closes the dialog.
 */
package com.jalnovia.mail.ui.sendmail;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.mainpage.attach.file.FileChooserActivity;

class OpenFileChooserListener implements View.OnClickListener {
    private final SendMailActivity activity;
    private final Dialog dialog;


    OpenFileChooserListener(SendMailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The activity's flag is raised before the launch. Request code 3 identifies this result
        // when it returns to the activity.
        activity.activityLaunching = true;
        Intent i = new Intent(activity, FileChooserActivity.class);
        activity.startActivityForResult(i, 3);
        //设置切换Activity的动画效果
        activity.overridePendingTransition(R.anim.activity_from_bottom_enter, 0);
        dialog.cancel();
    }
}
