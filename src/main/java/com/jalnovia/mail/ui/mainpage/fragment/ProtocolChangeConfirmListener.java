/*
 * Confirm handler for the protocol-change dialog. It resets the starred-unread count, records the
 * switch under the address plus "switchStroeType", and then saves the settings.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.content.DialogInterface;

import com.jalnovia.mail.core.manager.MailQueryManager;
import com.jalnovia.mail.core.manager.WoMailApplication;

class ProtocolChangeConfirmListener implements DialogInterface.OnClickListener {
    final AccountSettingFragment fragment;

    ProtocolChangeConfirmListener(AccountSettingFragment settingFragment) {
        super();
        fragment = settingFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
        MailQueryManager.getInstance().setStarredUnreadCount(0);
        // The value is "<stored incoming type>To<originalProtocolType>", e.g. "POP3" and "IMAP"
        // give "POP3ToIMAP"; commit writes it at once, before saveSettings runs.
        WoMailApplication.getDefaultPreferences().edit().putString(fragment.accountConfig.getEmailAddress()+"switchStroeType", fragment.accountConfig.getIncomingType() + "To" + fragment.originalProtocolType).commit();
        fragment.saveSettings();
    }
}
