/*
 * Sends the text typed in the feedback box as a user reply and scrolls the list to show it.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.text.TextUtils;
import android.view.View;

class FeedbackSendClickListener implements View.OnClickListener {
    final UMengFeedbackActivity activity;

    FeedbackSendClickListener(UMengFeedbackActivity uMengFeedbackActivity) {
        this.activity = uMengFeedbackActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        String content = this.activity.contentEdit.getText().toString();
        // The box is cleared before the check, so whitespace-only input is wiped without being
        // sent.
        this.activity.contentEdit.getEditableText().clear();
        if (!TextUtils.isEmpty(content)) {
            String content2 = content.trim();
            // Input such as "  hi " is sent as "hi"; input made only of spaces is dropped.
            if (!content2.isEmpty()) {
                this.activity.conversation.addUserReply(content2);
                this.activity.replyAdapter.setConversation(this.activity.conversation);
                this.activity.replyListView.setSelection(this.activity.replyAdapter.getCount() - 1);
            }
        }
        // The keyboard is hidden whether or not anything was sent.
        this.activity.hideKeyboard();
    }
}
