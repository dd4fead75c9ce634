/*
 * Popup click listener that runs the fragment's first action and then dismisses the popup, so the
 * action always starts before the popup closes.
 */
package com.jalnovia.mail.ui.comunication;

import android.view.View;

import com.jalnovia.mail.ui.mainpage.utils.PopupHelper;

class FirstActionClickListener implements android.view.View.OnClickListener {
    final PopupHelper dialog;
    final MessageListFragment fragment;

    FirstActionClickListener(MessageListFragment messagelistfragment, PopupHelper PopupHelper)
    {
        super();
        fragment = messagelistfragment;
        dialog = PopupHelper;
    }

    @Override
    public void onClick(View view)
    {
        fragment.performFirstAction();
        dialog.dismiss();
    }
}
