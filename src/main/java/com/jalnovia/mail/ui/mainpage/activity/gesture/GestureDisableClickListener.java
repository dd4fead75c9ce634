/*
 * Dialog button handler that dismisses the dialog, writes false to gesture_password_on in the
 * gesture_password preferences, and finishes the SettingGesturePasswordOnActivity it was built
 * with.
 */
package com.jalnovia.mail.ui.mainpage.activity.gesture;

import android.content.DialogInterface;

import com.jalnovia.mail.ui.mainpage.utils.SharedPreferencesHelper;

class GestureDisableClickListener implements DialogInterface.OnClickListener {

    final SettingGesturePasswordOnActivity activity;

    GestureDisableClickListener(SettingGesturePasswordOnActivity activity){
		this.activity = activity;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
		SharedPreferencesHelper.putBoolean(activity.context, "gesture_password", "gesture_password_on", false);
	    activity.finish();
    }

}
