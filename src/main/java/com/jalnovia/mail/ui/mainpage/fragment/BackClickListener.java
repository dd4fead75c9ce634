/*
 * Handles a click on any view by calling DialogUtils.goBack with the fixed argument 4, whatever
 * view was clicked.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.view.View;

import com.jalnovia.mail.core.util.DialogUtils;

/**
 * Kept from construction so the listener is tied to one settings fragment, though onClick itself
 * does not read it.
 */
class BackClickListener implements android.view.View.OnClickListener {
    final AccountSettingFragment fragment;

    BackClickListener(AccountSettingFragment settingFragment)
    {
        super();
        fragment = settingFragment;
    }

    @Override
    public void onClick(View view)
    {
        DialogUtils.goBack(4);
    }
}
