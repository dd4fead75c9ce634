/*
 * Dialog button listener that dismisses the dialog and does nothing else, so the cache and the
 * fragment stay unchanged.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.content.DialogInterface;

class SettingDialogDismissListener implements DialogInterface.OnClickListener {

    final SettingFragment fragment;

    SettingDialogDismissListener(SettingFragment settingFragmentz) {
        fragment = settingFragmentz;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
