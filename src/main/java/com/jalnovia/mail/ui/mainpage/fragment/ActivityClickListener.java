/*
 * Click listener that shows dialog type 4 through DialogUtils for whichever view it is attached
 * to; the click target itself is not examined.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.view.View;

import com.jalnovia.mail.core.util.DialogUtils;

class ActivityClickListener implements View.OnClickListener {
    final AccountSettingChangeWomailByNameOrPswActivity activity;

    ActivityClickListener(AccountSettingChangeWomailByNameOrPswActivity accountSettingChangeWomailByNameOrPswActivityz) {
        activity = accountSettingChangeWomailByNameOrPswActivityz;
    }

    @Override
    public void onClick(View view) {
        DialogUtils.showDialog(4);

    }
}
