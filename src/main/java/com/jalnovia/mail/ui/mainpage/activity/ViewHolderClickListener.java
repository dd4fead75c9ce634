/*
 * Click listener for a blacklist row's remove control. On each click it reads the row position
 * from the ViewHolder and forwards the click to the adapter's itemClickListener, and it does
 * nothing when no listener is set.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;

import com.jalnovia.mail.ui.mainpage.adapter2.ViewHolder;

class ViewHolderClickListener implements View.OnClickListener {
    final BlackListActivity.BlackListAdapter holder;
    final ViewHolder item;

    ViewHolderClickListener(BlackListActivity.BlackListAdapter blackListAdapter, ViewHolder viewHolder) {
        holder = blackListAdapter;
        item = viewHolder;
    }

    @Override
    public void onClick(View view) {
        if (holder.itemClickListener != null) {
            holder.itemClickListener.onRemoveClick(view, item.getPosition());
        }
    }
}
