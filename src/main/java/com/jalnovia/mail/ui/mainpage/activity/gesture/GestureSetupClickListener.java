/*
 * Dialog button handler that dismisses the dialog and starts SettingChangeGestureActivity from the
 * given SettingGesturePasswordOnActivity, without finishing that activity.
 */
package com.jalnovia.mail.ui.mainpage.activity.gesture;

import android.content.DialogInterface;
import android.content.Intent;

class GestureSetupClickListener  implements DialogInterface.OnClickListener{
	final SettingGesturePasswordOnActivity activity;
	
	GestureSetupClickListener(SettingGesturePasswordOnActivity activity){
		this.activity = activity;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent i = new Intent(activity.context, SettingChangeGestureActivity.class);
        // 去设置手势页
        activity.startActivity(i);
    }
}
