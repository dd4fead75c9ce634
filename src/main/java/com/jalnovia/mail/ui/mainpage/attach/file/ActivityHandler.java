/*
 * Forwards the message with what code 1, which LoadFilesRunnable sends after loading, to the
 * activity's refreshList on the handler's thread. Other codes are ignored.
 */
package com.jalnovia.mail.ui.mainpage.attach.file;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler {

    final OtherAttachmentChooserActivity activity;

    ActivityHandler(OtherAttachmentChooserActivity chooseActivity) {
        activity = chooseActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            activity.refreshList();
            break;

        default:
            break;
        }
    }
}
