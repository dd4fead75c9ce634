/*
 * Runs on the background thread started by loadFiles: it stores the loaded attachments in the
 * activity's files field, then sends message 1 so refreshList runs on the handler's thread.
 */
package com.jalnovia.mail.ui.mainpage.attach.file;

import com.jalnovia.mail.ui.attachmanager.AttachmentLoader;

class LoadFilesRunnable implements Runnable {
    final OtherAttachmentChooserActivity activity;

    LoadFilesRunnable(OtherAttachmentChooserActivity chooseActivity) {
        activity = chooseActivity;
    }

    @Override
    public void run() {
        activity.files = AttachmentLoader.getInstance(activity).loadAttachments();
        activity.handler.sendEmptyMessage(1);
    }

}
