package com.jalnovia.mail.ui.mainpage.fragment;

import android.content.DialogInterface;

import com.jalnovia.mail.ui.mainpage.LoginActivity;

/**
 * "注册" in the not-registered dialog of the code check: opens the register page when the host is
 * the login screen.
 */
class RegisterConfirmListener implements DialogInterface.OnClickListener {
    final LoginCheckFragment fragment;

    RegisterConfirmListener(LoginCheckFragment loginCheckFrag) {
        fragment = loginCheckFrag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (fragment.getActivity() instanceof LoginActivity) {
            ((LoginActivity) fragment.getActivity()).switchFragment(5);
        }
    }
}
