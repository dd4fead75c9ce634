package com.jalnovia.mail.ui.mainpage.activity;

import com.umeng.fb.d_2;

import java.util.List;

class FeedbackReplyListener implements d_2 {
    final FeedbackRefreshRunnable parent;

    FeedbackReplyListener(FeedbackRefreshRunnable feedbackRefreshRunnable) {
        this.parent = feedbackRefreshRunnable;
    }

    @Override // com.umeng.fb.d_2
    public void a(List<com.umeng.fb.f.k> list) {
    }

    @Override // com.umeng.fb.d_2
    public void b(List<com.umeng.fb.f.k> list) {
        // Refreshes and scrolls to the newest row only when at least one item arrives. A null or
        // empty list changes nothing.
        if (list != null && list.size() >= 1) {
            this.parent.activity.replyAdapter.notifyDataSetChanged();
            this.parent.activity.replyListView.setSelection(this.parent.activity.replyAdapter.getCount() - 1);
        }
    }
}
