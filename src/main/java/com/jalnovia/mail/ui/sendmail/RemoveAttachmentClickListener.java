/*
 * Confirm-button listener that removes an attachment row from the shared container and marks the
 * draft as changed.
 */
package com.jalnovia.mail.ui.sendmail;

import android.content.DialogInterface;
import android.view.View;

class RemoveAttachmentClickListener implements DialogInterface.OnClickListener {
    private final SendMailActivity activity;
    private final View attachmentView;

    RemoveAttachmentClickListener(SendMailActivity activity, View attachmentView) {
        this.activity = activity;
        this.attachmentView = attachmentView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The view removed is the one stored in attachmentView's tag, not attachmentView itself.
        // When the container ends up empty, a placeholder is put back.
        SendMailActivity.attachmentContainer.removeView((View) attachmentView.getTag());
        if (SendMailActivity.attachmentContainer.getChildCount() < 1) {
            activity.addAttachmentPlaceholder();
        }
        activity.draftNeedsSaving = true;
        dialog.dismiss();
    }
}
