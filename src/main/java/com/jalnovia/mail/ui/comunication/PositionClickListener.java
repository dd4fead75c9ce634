/*
 * Popup row click listener: selects the item at the position fixed at construction, then dismisses
 * the popup, so selection always happens before the popup closes.
 */
package com.jalnovia.mail.ui.comunication;

import android.view.View;

import com.jalnovia.mail.ui.mainpage.utils.PopupHelper;

class PositionClickListener implements android.view.View.OnClickListener {
    final PopupHelper dialog;
    final MessageListFragment fragment;
    final int position;

    PositionClickListener(MessageListFragment messagelistfragment, int i, PopupHelper PopupHelper)
    {
        super();
        fragment = messagelistfragment;
        position = i;
        dialog = PopupHelper;
    }

    @Override
    public void onClick(View view)
    {
        fragment.selectItem(position);
        dialog.dismiss();
    }
}
