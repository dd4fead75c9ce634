/*
 * Reacts to a change in the security spinner for receiving mail. It derives the receive protocol
 * from the POP3 button's tag and updates the port for that protocol and the chosen security
 * option.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;

class StoreSpinnerListener implements AdapterView.OnItemSelectedListener {
    final AccountSettingFragment fragment;

    StoreSpinnerListener(AccountSettingFragment settingFragment)
    {
        super();
        fragment = settingFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        NetworkUtils.logDebug(true, "spinner store onItemSelected position=" + position);
        // The tag must hold a Boolean; a missing tag makes the unboxing throw.
        boolean isPop3 = ((Boolean)fragment.pop3Button.getTag()).booleanValue();
        fragment.protocolType = isPop3 ? "POP3" : "IMAP";
        NetworkUtils.logDebug(true, "spinner onItemSelected protocolType=" + fragment.protocolType);
        // position indexes storeItems directly, so the spinner's items must match that array.
        fragment.setPortBySecurity(fragment.protocolType, fragment.storeItems[position]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
