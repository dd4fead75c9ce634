/*
 * Builds the swipe menu for each quick-reply row with a single delete item. That item is menu
 * index 0 in the click listener.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.swipelistview.SwipeMenu;
import com.swipelistview.SwipeMenuCreator;
import com.swipelistview.SwipeMenuItem;

class QuickReplySwipeMenuCreator implements SwipeMenuCreator {
    final QuickReplyListActivity activity;

    QuickReplySwipeMenuCreator(QuickReplyListActivity quickReplyListActivity) {
        this.activity = quickReplyListActivity;
    }

    @Override // com.swipelistview.SwipeMenuCreator
    public void create(SwipeMenu menu) {
        SwipeMenuItem item = new SwipeMenuItem(this.activity);
        item.setBackground(new ColorDrawable(Color.parseColor("#FF767A")));
        // 70 dp is converted to pixels so the button keeps the same physical width on every screen
        // density.
        item.setWidth(ScreenUtil.dpToPx(this.activity.context, 70));
        item.setIcon(R.drawable.contact_group_del);
        item.setTitleSize(18);
        // -1 is the colour int 0xFFFFFFFF, which is opaque white.
        item.setTitleColor(-1);
        menu.addMenuItem(item);
    }
}
