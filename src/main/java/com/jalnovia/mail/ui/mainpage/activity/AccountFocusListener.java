/*
 * Focus-change listener tied to an OtherMailLoginActivity; its callback receives each focus event
 * for a view and performs no action on it.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;

class AccountFocusListener implements View.OnFocusChangeListener {
    final OtherMailLoginActivity otherMailLoginActivity;

    AccountFocusListener(OtherMailLoginActivity othermaillActivity) {
        otherMailLoginActivity = othermaillActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
