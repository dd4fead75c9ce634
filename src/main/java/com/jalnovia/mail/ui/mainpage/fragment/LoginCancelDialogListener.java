/*
 * Click handler for a login page dialog that cancels the dialog on any button press, whatever the
 * value of which.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.content.DialogInterface;

class LoginCancelDialogListener implements DialogInterface.OnClickListener {
    final LoginPageFragment fragment;

    LoginCancelDialogListener(LoginPageFragment loginPageFrag) {
        fragment = loginPageFrag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
