/*
 * Fills a SwipeMenu with a single delete item: a solid colored background, a width of 80dp
 * converted to pixels for the screen density, a delete icon, and white title text of size 18. The
 * listener that handles taps on this menu does not read the item index, so this item's position in
 * the menu does not matter.
 */
package com.jalnovia.mail.ui.mainpage.attach.file;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.jalnovia.android.R;
import com.jalnovia.task.ui.util.DensityUtil;
import com.swipelistview.SwipeMenu;
import com.swipelistview.SwipeMenuCreator;
import com.swipelistview.SwipeMenuItem;

class MenuCreator implements SwipeMenuCreator {

    final OtherAttachmentChooserActivity activity;

    MenuCreator(OtherAttachmentChooserActivity chooseActivity) {
        activity = chooseActivity;
    }

    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
        deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FF767A")));
        deleteItem.setWidth(DensityUtil.dp2px(activity, 80));
        deleteItem.setIcon(R.drawable.contact_group_del);
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(Color.WHITE);

        menu.addMenuItem(deleteItem);
    }

}
