/*
 * Builds the swipe menu for each row of CollectionListActivity's list. The menu holds a single red
 * delete item that is 90dp wide, converted to pixels for the activity's screen, with a title of
 * size 18.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.ui.delete.RowSwipeMenu;
import com.jalnovia.mail.ui.delete.SwipeMenuCreatorListener;
import com.jalnovia.mail.ui.delete.RowSwipeMenuItem;

class CollectionSwipeMenuCreator implements SwipeMenuCreatorListener {
    final CollectionListActivity collectionActivity;

    CollectionSwipeMenuCreator(CollectionListActivity activity) {
        collectionActivity = activity;
    }

    @Override
    public void create(RowSwipeMenu menu) {
        // A new item is built on every create call, so no two row menus share one item.
        RowSwipeMenuItem deleteItem = new RowSwipeMenuItem(collectionActivity);
        deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 0, 0)));
        deleteItem.setWidth(ScreenUtil.dpToPx(collectionActivity, 90));
        deleteItem.setTitle("删除");
        deleteItem.setTitleSize(18);
        // The int color -1 is 0xFFFFFFFF, which is opaque white.
        deleteItem.setTitleColor(-1);
        menu.addMenuItem(deleteItem);
    }
}
