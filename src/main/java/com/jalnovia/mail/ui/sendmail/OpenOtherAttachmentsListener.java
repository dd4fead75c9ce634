/*
 * Opens the attachment chooser activity in "otherAttachments" mode for a result, without checking
 * for existing attachments, then cancels the dialog.
 */
package com.jalnovia.mail.ui.sendmail;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.mainpage.attach.file.OtherAttachmentChooserActivity;

class OpenOtherAttachmentsListener implements View.OnClickListener {
    private final SendMailActivity activity;
    private final Dialog dialog;


    OpenOtherAttachmentsListener(SendMailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.activityLaunching = true;
        Intent i = new Intent(activity, OtherAttachmentChooserActivity.class);
        // The "type" extra picks the chooser's mode, and request code 10 identifies this result
        // when it comes back.
        i.putExtra("type", "otherAttachments");
        activity.startActivityForResult(i, 10);
        //设置切换Activity的动画效果
        activity.overridePendingTransition(R.anim.activity_from_bottom_enter, 0);
        dialog.cancel();
    }
}
