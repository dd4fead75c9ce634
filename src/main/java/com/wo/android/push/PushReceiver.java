/*
 * System-facing receiver that turns push, notification and package broadcasts into work for the
 * SDK. Each broadcast applies the saved modes and initializes PushClient, then compares the action
 * against a fixed chain. Push and feedback broadcasts go to PushDispatcher with their own "what"
 * extra, and the three notification actions go with fixed codes. Package add and remove events go
 * to PushClient with the bare package name, and any other action is reported as a system
 * broadcast.
 */
package com.wo.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnovia.android.util.ObjectUtil;
import com.jalnovia.android.util.BundleUtil;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.common.util.StringUtil;
import com.jalnovia.android.push.PushClient;
import com.jalnovia.android.push.PushDispatcher;
import com.jalnovia.android.push.core.AppPreferences;

public class PushReceiver extends BroadcastReceiver {

	/**
	 * 分发消息。
	 */
	private void dispatchMessage(Context context, Integer what, Bundle bundle) {
		// Dispatch is tagged with the app key stored in preferences, so it uses whatever key was
		// last saved.
		PushDispatcher.dispatch(context, AppPreferences.getInstance(context).getAppKey(), what, bundle);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		PushConfiguration.applyModes(context);
		PushClient.init(context);

		Logger.debug("PushReceiver", "Received (action=%s)",
				intent.getAction());

		if (StringUtil.isEqual(intent.getAction(),
				PushConfiguration.getAction("android.push.action.PUSH_MESSAGE"))) {
			// A push broadcast without a "what" extra is dispatched with 0.
			dispatchMessage(context, intent.getIntExtra("what", 0), intent.getExtras());
		} else if (StringUtil.isEqual(intent.getAction(),
				PushConfiguration.getAction("android.push.action.FEEDBACK"))) {
			dispatchMessage(context, intent.getIntExtra("what", 0), intent.getExtras());
		} else if (StringUtil.isEqual(intent.getAction(),
				PushConfiguration.getAction("android.push.notification.action.CLICKED"))) {
			// Codes 4, 5 and 6 are the numbers PushBaseReceiver's switch uses for clicked,
			// canceled and button-clicked notifications.
			dispatchMessage(context, 4, intent.getExtras());
		} else if (StringUtil.isEqual(intent.getAction(),
				PushConfiguration.getAction("android.push.notification.action.CANCELED"))) {
			dispatchMessage(context, 5, intent.getExtras());
		} else if (StringUtil.isEqual(intent.getAction(),
				PushConfiguration.getAction("android.push.notification.action.BUTTON_CLICKED"))) {
			dispatchMessage(context, 6, intent.getExtras());
		} else if (StringUtil.isEqual(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)) {
			// A null data string becomes "" so the replace never runs on null; for example
			// "package:com.example.app" becomes "com.example.app".
			String dataString = (String) ObjectUtil.firstNonNull(intent.getDataString(), "");
			PushClient.onPackageAdded(context, dataString.replace("package:", ""));

		} else if (StringUtil.isEqual(intent.getAction(), Intent.ACTION_PACKAGE_REMOVED)) {
			String dataString = (String) ObjectUtil.firstNonNull(intent.getDataString(), "");
			PushClient.onPackageRemoved(context, dataString.replace("package:", ""));
		} else {
			// Missing extras fall back to an empty bundle and a missing "what" to -1, so the flag
			// passed on is true only when "what" is exactly 100.
			int what = BundleUtil.getInt((Bundle) ObjectUtil.firstNonNull(intent.getExtras(), Bundle.EMPTY) , "what", -1);
			PushClient.onSystemBroadcast(context, what == 100);
		}
	}
}
