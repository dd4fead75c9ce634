/*
 * Click handler that flips the activity between compose mode and a send-to-task mode, tracked by
 * forwardToTaskFlag. The action-bar title shows the mode now active, while this item's text shows
 * the other mode to switch to. Afterwards the header image is reset and the dialog dismissed.
 */
package com.jalnovia.mail.ui.sendmail;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.jalnovia.android.R;

class ModeToggleListener implements View.OnClickListener {
    final SendMailActivity activity;
    final TextView textView;
    final Dialog dialog;

    ModeToggleListener(SendMailActivity activity, TextView textView, Dialog dialog) {
        this.activity = activity;
        this.textView = textView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {
        // For example, with the flag false, a tap sets it true, shows the task title, and relabels
        // the item as compose; the next tap reverses all three.
        if (!activity.forwardToTaskFlag) {
            activity.forwardToTaskFlag = true;
            activity.actionBarTitle.setText(R.string.send_mail_to_task);
            textView.setText(R.string.message_compose);
        } else {
            activity.forwardToTaskFlag = false;
            activity.actionBarTitle.setText(R.string.message_compose);
            textView.setText(R.string.send_mail_to_task);
        }
        activity.actionBarImage.setBackgroundResource(R.drawable.btn_menu_header_showmore);
        dialog.dismiss();
    }
}
