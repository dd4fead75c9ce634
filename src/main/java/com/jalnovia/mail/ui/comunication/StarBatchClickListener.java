/*
 * Click handler for the batch star action: it toggles the flagged state of the message at the
 * stored position, records a statistics event, then closes the popup.
 */
package com.jalnovia.mail.ui.comunication;

import android.view.View;

import com.jalnovia.mail.core.util.StatisticsHelper;

class StarBatchClickListener implements View.OnClickListener {
    final int position;
    final MessageListFragment fragment;

    StarBatchClickListener(final MessageListFragment fragment, final int position) {
        super();
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        fragment.toggleFlagged(position);
        StatisticsHelper.recordSimpleEvent(fragment.context, "start_batch", "批量星标/取消星标");
        fragment.popupWindow.dismiss();
    }
}
