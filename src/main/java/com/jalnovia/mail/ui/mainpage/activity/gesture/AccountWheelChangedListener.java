/*
 * Keeps the account text field in step with the account wheel of MailAccountVerifyActivity by
 * reading and writing that activity's package-visible views directly.
 */
package com.jalnovia.mail.ui.mainpage.activity.gesture;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * 帐号变更时，清空密码栏
 */
class AccountWheelChangedListener implements OnWheelChangedListener
{
    final MailAccountVerifyActivity activity;

    final String[] accounts;

    AccountWheelChangedListener(MailAccountVerifyActivity activity, String[] accounts)
    {
        this.activity = activity;
        this.accounts = accounts;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue)
    {
        activity.passwordEdit.setText("");
        // The index comes from the wheel's current item rather than newValue, and it is checked
        // against the array given at construction, so an empty array copies nothing.
        if (activity.accountWheel.getCurrentItem() < accounts.length)
        {
            String showAddress = accounts[activity.accountWheel.getCurrentItem()];
            activity.accountEdit.setText(showAddress);
        }
    }
}
