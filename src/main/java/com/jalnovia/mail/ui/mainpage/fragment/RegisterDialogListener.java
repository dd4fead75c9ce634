package com.jalnovia.mail.ui.mainpage.fragment;

import android.content.DialogInterface;

/**
 * "注册" in the not-registered dialog: opens the register page, as the get-account link does.
 */
class RegisterDialogListener implements DialogInterface.OnClickListener {
    final LoginPageFragment fragment;

    RegisterDialogListener(LoginPageFragment loginPageFrag) {
        fragment = loginPageFrag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.loginCallback.onCancel();
    }
}
