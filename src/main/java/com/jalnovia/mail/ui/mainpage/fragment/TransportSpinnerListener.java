/*
 * Reacts to a change in the security spinner for sending mail and updates the send port for the
 * chosen security option.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;

class TransportSpinnerListener implements AdapterView.OnItemSelectedListener {
    final AccountSettingFragment fragment;

    TransportSpinnerListener(AccountSettingFragment settingFragment)
    {
        super();
        fragment = settingFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        NetworkUtils.logDebug(true, "spinner transport onItemSelected position=" + position);
        // protocolType is only logged here; the port update below does not use it.
        NetworkUtils.logDebug(true, "spinner transport onItemSelected protocolType=" + fragment.protocolType);
        // Always passes "SMTP", and position indexes transportItems directly, so the spinner's
        // items must match that array.
        fragment.setPortBySecurity("SMTP", fragment.transportItems[position]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
