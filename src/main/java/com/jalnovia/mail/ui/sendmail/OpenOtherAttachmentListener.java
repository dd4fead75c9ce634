/*
 * Opens the attachment chooser in "browseAttachment" mode, but only once at least one attachment
 * exists. Otherwise it leaves the dialog open and shows a message.
 */
package com.jalnovia.mail.ui.sendmail;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.attach.file.OtherAttachmentChooserActivity;

class OpenOtherAttachmentListener implements View.OnClickListener {
    private final SendMailActivity activity;
    private final Dialog dialog;


    OpenOtherAttachmentListener(SendMailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Reads the activity's static attachment list, so an empty list keeps the chooser from
        // opening.
        if (SendMailActivity.attachments.size() > 0) {
            activity.activityLaunching = true;
            Intent i = new Intent(activity, OtherAttachmentChooserActivity.class);
            i.putExtra("type", "browseAttachment");
            // Request code 11 differs from the 10 used for the same chooser in "otherAttachments"
            // mode, so the two results can be told apart.
            activity.startActivityForResult(i, 11);
            //设置切换Activity的动画效果
            activity.overridePendingTransition(R.anim.activity_from_bottom_enter, 0);
            dialog.cancel();
        } else {
            DialogUtils.showMessage(activity, "\u8bf7\u5148\u4e0a\u4f20\u9644\u4ef6");
        }
    }
}
