package com.jalnovia.mail.ui.mainpage.fragment;

import android.os.Handler;
import android.os.Message;

import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.melletix.k9.Account;

/**
 * Handles messages for the account settings screen. The no-argument Handler constructor binds it
 * to the Looper of the thread that creates it.
 */
class AccountStateHandler extends Handler {
    final AccountSettingFragment fragment;

    AccountStateHandler(AccountSettingFragment settingFragment)
    {
        super();
        fragment = settingFragment;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            // Only message 36866 is handled, and its obj must be an Account. All other messages
            // are ignored.
            case 36866:
                Account account = (Account) message.obj;

                // The auth lookup key is the address that saveSettings saves the account with
                // (accountEmail), the same key SaveAccountAuthCallback reads the password by.
                AccountAuthManager.getInstance().refreshAccount(fragment.accountEmail, new SaveAccountAuthCallback(this, account));
                return;
            default:
                break;
        }
    }
}
