/*
 * Click listener that shows dialog type 4 through DialogUtils for any clicked view, the same
 * behaviour as SettingFirstClickListener.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.view.View;

import com.jalnovia.mail.core.util.DialogUtils;

class SettingSecondClickListener implements View.OnClickListener {

    final SettingFragment fragment;

    SettingSecondClickListener(SettingFragment settingFragmentz) {
        fragment = settingFragmentz;
    }

    @Override
    public void onClick(View view) {
        DialogUtils.showDialog(4);
    }
}
