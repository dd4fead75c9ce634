/*
 * Handler that reacts to a single message code by copying a value from the application's default
 * preferences into the fragment's name view. The value is read under the fragment's account key,
 * and other codes are ignored.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.os.Handler;
import android.os.Message;

import com.jalnovia.mail.core.manager.WoMailApplication;

class AccountSettingFragmentHandler extends Handler {


    final AccountSettingFragment fragment;

    AccountSettingFragmentHandler(AccountSettingFragment accountSettingFragmentz) {
        fragment = accountSettingFragmentz;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 28161){
            String wom_al_btn = WoMailApplication.getDefaultPreferences().getString(fragment.account, "");
            // The value replaces the view's text only when it is longer than one character, so a
            // missing key (read as "") or a one-character value leaves the view unchanged.
            if(wom_al_btn.length()> 1){
                fragment.accountByName.setText(WoMailApplication.getDefaultPreferences().getString(fragment.account, ""));
            }
        }
    }
}
