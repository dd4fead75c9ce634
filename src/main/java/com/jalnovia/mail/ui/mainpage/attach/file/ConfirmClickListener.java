/*
 * Dialog button listener that commits the activity's checked attachments through confirmSelect,
 * which sets the result and finishes, and then cancels the dialog.
 */
package com.jalnovia.mail.ui.mainpage.attach.file;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final OtherAttachmentChooserActivity activity;

    ConfirmClickListener(OtherAttachmentChooserActivity chooseActivity) {
        activity = chooseActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.confirmSelect();
        dialog.cancel();
    }
}
