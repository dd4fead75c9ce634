/*
 * Handles the swipe menu on the quick-reply list. Item 0 deletes the reply at that row unless it
 * is one of the last four; those are protected and show a toast instead.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.widget.Toast;

import com.swipelistview.SwipeMenu;
import com.swipelistview.SwipeMenuListView;

class QuickReplyMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
    final QuickReplyListActivity activity;

    QuickReplyMenuItemClickListener(QuickReplyListActivity quickReplyListActivity) {
        this.activity = quickReplyListActivity;
    }

    @Override // com.swipelistview.SwipeMenuListView.OnMenuItemClickListener
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (index) {
            case 0:
                // With 10 replies, rows 0 to 5 can be deleted and rows 6 to 9 cannot.
                if (position < this.activity.replies.size() - 4) {
                    this.activity.replyManager.removeItem(position);
                    // The list is reloaded from the manager before the adapter is notified, so the
                    // view reflects the removal.
                    this.activity.loadReplies();
                    this.activity.adapter.notifyDataSetChanged();
                    break;
                } else {
                    Toast.makeText(this.activity, "默认消息不能删除", Toast.LENGTH_SHORT).show();
                    break;
                }
        }
        return false;
    }
}
