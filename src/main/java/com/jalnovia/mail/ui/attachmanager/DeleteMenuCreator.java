/*
 * Builds the swipe menu for each list row: a single item with a #FF767A background, a width of
 * 80dp, a delete icon and a white title of size 18. It reads the static
 * AttachmentFragment.context, which must be set before the menu is created.
 */
package com.jalnovia.mail.ui.attachmanager;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.jalnovia.android.R;
import com.jalnovia.task.ui.util.DensityUtil;
import com.swipelistview.SwipeMenu;
import com.swipelistview.SwipeMenuCreator;
import com.swipelistview.SwipeMenuItem;

class DeleteMenuCreator implements SwipeMenuCreator{

  final AttachmentFragment fragment;

  DeleteMenuCreator(AttachmentFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void create(SwipeMenu menu) {
    SwipeMenuItem item = new SwipeMenuItem(AttachmentFragment.context);
    item.setBackground(new ColorDrawable(Color.parseColor("#FF767A")));
    // Converts 80dp to pixels for the device's screen density.
    item.setWidth(DensityUtil.dp2px(AttachmentFragment.context, 80));
    item.setIcon(R.drawable.contact_group_del);
    item.setTitleSize(18);
    item.setTitleColor(Color.WHITE);
    menu.addMenuItem(item);
  }
}
