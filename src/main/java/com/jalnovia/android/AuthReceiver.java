package com.jalnovia.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnovia.smsmail.mobile.service.ActivityState;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

/**
 * The auth service's result: the waiting dialog closes, a passed device is remembered as such, a
 * refused one is told so (it may activate again from the menu after a SIM change).
 */
class AuthReceiver extends BroadcastReceiver {
	final MainActivity main;
	final Activity activity;
	final ActivityState state;

	AuthReceiver(MainActivity main, Activity activity, ActivityState state) {
		this.main = main;
		this.activity = activity;
		this.state = state;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		state.onCloseSignal();
		ServiceUtilApplication app = (ServiceUtilApplication) activity.getApplication();
		app.enabled = true;
		main.authSucceeded = intent.getIntExtra("isOK", 0) == 1;
		app.saveBooleanPref(activity, main.authSucceedKey, main.authSucceeded);
		if (!main.authSucceeded) {
			MessageDialog dialog = new MessageDialog(activity);
			dialog.setTitle("验证失败");
			dialog.setMessage("手机邮箱验证未通过，请稍后再试或在菜单中激活。");
			dialog.setButton("确定", (android.content.DialogInterface.OnClickListener) null);
			dialog.show();
		}
	}
}
