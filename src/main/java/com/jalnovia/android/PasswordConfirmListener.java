package com.jalnovia.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.jalnovia.config.GlobalConfig;
import com.jalnovia.db.ConfigManager;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

/**
 * Checks the main screen's password dialog: the right password opens the chosen function and is
 * not asked again in this run; a wrong one asks again.
 */
class PasswordConfirmListener implements DialogInterface.OnClickListener {
	final MainActivity main;

	PasswordConfirmListener(MainActivity main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ServiceUtilApplication app = (ServiceUtilApplication) main.getApplication();
		ConfigManager store = app.getMdbHelper();
		String password = store.getConfig().getPassword();
		store.close();
		if (main.passwordEdit.getText().toString().equals(password)) {
			app.saveBooleanPref(main, app.passwordMainKey, true);
			main.sendBroadcast(new Intent(GlobalConfig.passwordVerifyBroadcastName).putExtra("passed", true));
			GridItemClickListener.start(main, Integer.parseInt(main.password));
		} else {
			Toast.makeText(main, "密码错误，请重新输入", Toast.LENGTH_SHORT).show();
			main.showPasswordDialog(main.password);
		}
	}
}
