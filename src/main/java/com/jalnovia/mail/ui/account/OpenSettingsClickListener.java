/*
 * Dialog button listener that records settings page 9 as current, tells the owner's host that the
 * account name changed to mailAddress, and then cancels the dialog.
 */
package com.jalnovia.mail.ui.account;

import android.content.DialogInterface;

import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;

class OpenSettingsClickListener implements android.content.DialogInterface.OnClickListener {

    final String mailAddress;

    final AccountNotificationHandler owner;

    OpenSettingsClickListener(AccountNotificationHandler owner, String mailAddress) {
        this.owner = owner;
        this.mailAddress = mailAddress;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        NetworkUtils.logDebug(true, "AccountNotificationHandler 进入设置  mail="+mailAddress);

        // Stored before the callback runs, so anything the callback starts already sees page 9.
        SetupStateHolder.getInstance().setCurrentPage(9);
        owner.host.onAccountNameChanged(mailAddress);
        dialog.cancel();
    }
}
