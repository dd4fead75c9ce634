package com.jalnovia.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The init service's result: on success the device is authenticated next; a failed init ends the program. */
class InitReceiver extends BroadcastReceiver {
	final MainActivity main;

	InitReceiver(MainActivity main) {
		this.main = main;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		main.onCloseSignal();
		if (intent.getIntExtra("isOK", 0) == 1) {
			main.showNoNetworkDialog();
		} else {
			MessageDialog dialog = new MessageDialog(main);
			dialog.setTitle("提示");
			dialog.setMessage("手机邮箱初始化失败，请检查手机卡！");
			dialog.setButton("退出", new StartupExitListener(main));
			dialog.show();
		}
	}
}
