/*
 * Click handler for the batch delete action in the message list popup: it deletes the message at
 * the position captured at construction, records a statistics event, then closes the popup.
 */
package com.jalnovia.mail.ui.comunication;

import android.view.View;

import com.jalnovia.mail.core.util.StatisticsHelper;

class DeleteBatchClickListener implements View.OnClickListener {
    final int position;
    final MessageListFragment fragment;

    DeleteBatchClickListener(final MessageListFragment fragment, final int position) {
        super();
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        fragment.deleteMessage(position);
        StatisticsHelper.recordSimpleEvent(fragment.context, "delete_batch", "批量删除邮件");
        fragment.popupWindow.dismiss();
    }
}
