/*
 * Forwards a popup menu tap to the fragment's handlePopupAction with the message position captured
 * at construction, then dismisses the popup after the action has run.
 */
package com.jalnovia.mail.ui.comunication;

import android.view.View;

class PopupActionClickListener implements View.OnClickListener {
    final MessageListFragment fragment;
    final int position;

    PopupActionClickListener(final MessageListFragment fragment, final int position) {
        super();
        this.fragment = fragment;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        fragment.handlePopupAction(position);
        fragment.popupWindow.dismiss();
    }
}
