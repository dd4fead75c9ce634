package com.jalnovia.mail.ui.showmail.detail;

import android.view.View;

import com.jalnovia.mail.ui.showmail.SimpleMail;

/**
 * Told that mail is to be written to the address picked in the sender and receiver dialog (the
 * mail given carries that address).
 */
public abstract class SenderCheckedListener implements OnAddressCheckedListener {

    @Override
    public void onCheck(View addressView, String address) {
        SimpleMail mail = new SimpleMail();
        mail.setAddress(address);
        onSenderChecked(mail);
    }

    public abstract void onSenderChecked(SimpleMail mailModel);
}
