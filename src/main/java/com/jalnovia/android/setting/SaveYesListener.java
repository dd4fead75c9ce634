/*
 * Dialog button that copies the edited text into the screen's signature object, saves it through
 * the application's ConfigManager, closes the store, confirms with a toast and finishes the
 * screen.
 */
package com.jalnovia.android.setting;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

/** Saves the edited signature on leaving. */
class SaveYesListener implements DialogInterface.OnClickListener {
	final SignSettingActivity activity;

	SaveYesListener(SignSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.sigSession = ((ServiceUtilApplication) activity.getApplication()).getMdbHelper();
		// The text is read only at the click, so whatever the field holds then is what gets saved.
		activity.sig.setContent(activity.signContentView.getText().toString());
		activity.sigSession.saveSignature(activity.sig);
		activity.sigSession.close();
		Toast.makeText(activity, "签名设置成功", Toast.LENGTH_SHORT).show();
		activity.finish();
	}
}
