/*
 * Polls the feedback conversation. Each run starts a sync and then reposts itself on the
 * activity's handler one second later.
 */
package com.jalnovia.mail.ui.mainpage.activity;

class FeedbackRefreshRunnable implements Runnable {
    final UMengFeedbackActivity activity;

    FeedbackRefreshRunnable(UMengFeedbackActivity uMengFeedbackActivity) {
        this.activity = uMengFeedbackActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.conversation.sync(new FeedbackReplyListener(this));
        // The loop keeps going until this runnable is removed from that handler's queue.
        this.activity.handler.postDelayed(this, 1000L);
    }
}
