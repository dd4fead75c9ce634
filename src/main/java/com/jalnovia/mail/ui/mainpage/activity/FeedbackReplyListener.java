/*
 * Receives feedback sync results. Only the user's sent replies refresh the list; incoming
 * developer replies are ignored.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

class FeedbackReplyListener implements SyncListener {
    final FeedbackRefreshRunnable parent;

    FeedbackReplyListener(FeedbackRefreshRunnable feedbackRefreshRunnable) {
        this.parent = feedbackRefreshRunnable;
    }

    @Override // com.umeng.fb.SyncListener
    public void onReceiveDevReply(List<Reply> list) {
    }

    @Override // com.umeng.fb.SyncListener
    public void onSendUserReply(List<Reply> list) {
        // A null or empty list leaves the view untouched. With 5 rows in the adapter, the list
        // scrolls to row 4, the newest.
        if (list != null && list.size() >= 1) {
            this.parent.activity.replyAdapter.notifyDataSetChanged();
            this.parent.activity.replyListView.setSelection(this.parent.activity.replyAdapter.getCount() - 1);
        }
    }
}
