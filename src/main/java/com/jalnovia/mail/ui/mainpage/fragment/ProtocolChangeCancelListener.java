/*
 * Cancel handler for the protocol-change dialog: closes the dialog and returns the receive-server
 * settings to the account's stored incoming type.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.content.DialogInterface;

class ProtocolChangeCancelListener implements DialogInterface.OnClickListener {
    final AccountSettingFragment fragment;

    ProtocolChangeCancelListener(AccountSettingFragment settingFragment)
    {
        super();
        fragment = settingFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
        // Reads the type from accountConfig, not from the on-screen selection.
        fragment.updateReceiveServer(fragment.accountConfig.getIncomingType());
    }
}
