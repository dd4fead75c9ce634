/*
 * Dialog button handler that cancels the dialog that raised the click, whichever button was
 * pressed.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.content.DialogInterface;

/**
 * 取消对话框
 */
class CancelDialogListener implements DialogInterface.OnClickListener {

    final LoginCheckFragment fragment;

    CancelDialogListener(LoginCheckFragment idVerifyFrag) {
        fragment = idVerifyFrag;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
