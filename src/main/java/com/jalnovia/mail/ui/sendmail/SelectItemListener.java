/*
 * Handles a list dialog of texts: picking an item replaces the message body with that text, while
 * the other click only closes the dialog if it is still showing.
 */
package com.jalnovia.mail.ui.sendmail;

import android.view.View;
import android.widget.AdapterView;

import com.jalnovia.mail.ui.mainpage.utils.ListDialogUtils;
import com.jalnovia.mail.ui.showmail.detail.LightingReplyDialog;

import java.util.List;

class SelectItemListener implements ListDialogUtils.DialogItemListener {
    private final SendMailActivity activity;
    private final List items;


    SelectItemListener(SendMailActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, LightingReplyDialog dialog) {
        // Items are cast to CharSequence, so every position in the list must hold text. setText
        // replaces the body rather than appending to it.
        activity.messageField.setText((CharSequence) items.get(position));
        dialog.cancel();
    }

    @Override
    public void onClick(View view, LightingReplyDialog dialog) {
        if (dialog.isShowing()) {
            dialog.cancel();
        }
    }
}
