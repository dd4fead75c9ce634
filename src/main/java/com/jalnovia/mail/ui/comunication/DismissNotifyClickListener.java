/*
 * Click handler that closes the message list fragment's popup window and then asks its adapter to
 * redraw the list.
 */
package com.jalnovia.mail.ui.comunication;

import android.view.View;

class DismissNotifyClickListener implements View.OnClickListener {
    final MessageListFragment fragment;

    DismissNotifyClickListener(final MessageListFragment fragment) {
        super();
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        fragment.popupWindow.dismiss();
        fragment.adapter.notifyDataSetChanged();
    }
}
