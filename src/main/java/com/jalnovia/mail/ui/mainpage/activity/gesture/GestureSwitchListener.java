/*
 * Handles the switch image: shows or hides the activity's password options to match the new state
 * and saves that state as gesture_password_on, the same flag GestureDisableClickListener sets to
 * false.
 */
package com.jalnovia.mail.ui.mainpage.activity.gesture;

import android.widget.ImageView;

import com.jalnovia.mail.ui.mainpage.d.ImageStateListener;
import com.jalnovia.mail.ui.mainpage.utils.SharedPreferencesHelper;

class GestureSwitchListener implements ImageStateListener {
	final SettingGesturePasswordOnActivity activity; 
	
	GestureSwitchListener(SettingGesturePasswordOnActivity activity){
		this.activity = activity;
	}
	@Override
    public void onImageStateChanged(ImageView item, boolean flag) {
		activity.setPasswordOptionsVisible(flag);
		//设置开关状态
		SharedPreferencesHelper.putBoolean(activity.context, "gesture_password", "gesture_password_on", flag);
	}
}
