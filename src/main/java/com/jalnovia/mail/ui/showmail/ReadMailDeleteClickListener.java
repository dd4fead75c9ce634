/*
 * On the dialog's positive button, removes the opened mail from the shared list and adapter,
 * deletes mMessage through mController, and closes the screen; other buttons do nothing.
 */
package com.jalnovia.mail.ui.showmail;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

class ReadMailDeleteClickListener implements DialogInterface.OnClickListener {

    final ReadMailActivity activity;

    ReadMailDeleteClickListener(ReadMailActivity readMailActivity) {
        this.activity = readMailActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {

            // mItemIndex must be a valid index into simpleMails, or remove throws before the
            // message is deleted or the screen closes.
            activity.simpleMails.remove(activity.mItemIndex);
            activity.adapter.notifyDataSetChanged();

            List msgs = new ArrayList();
            msgs.add(activity.mMessage);
            activity.mController.deleteMessages(msgs, null);
            activity.finish();
        }
    }

}
