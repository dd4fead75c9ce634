package com.jalnovia.mail.ui.showmail.detail;

import android.view.View;

import com.jalnovia.mail.ui.showmail.SimpleMail;

/**
 * Told that a receiver's address was picked in the sender and receiver dialog (the mail given
 * carries that address).
 */
public abstract class ReceiverCheckedListener implements OnAddressCheckedListener {

    @Override
    public void onCheck(View addressView, String address) {
        SimpleMail mail = new SimpleMail();
        mail.setAddress(address);
        onReceiverChecked(mail);
    }

    public abstract void onReceiverChecked(SimpleMail mailModel);
}
