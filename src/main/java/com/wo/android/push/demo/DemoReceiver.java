package com.wo.android.push.demo;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.wo.android.push.PushBaseReceiver;

/**
 * Forwards push callbacks to DemoActivity's static setters, which work even when no activity is
 * showing.
 */
public class DemoReceiver extends PushBaseReceiver {

	@Override
	public void onNotificationShowed(Context context, int notificationId, Bundle bundle) {
		Toast.makeText(context, String.format("onNotificationShowed(%d)", notificationId), 2).show();
	}

	@Override
	public void onMessageReceived(Context context, Bundle bundle) {
		// "content" may be missing; the null is stored and shown as empty text.
		DemoActivity.setNotification(bundle.getString("content"));
	}

	@Override
	public void onRegistered(Context context, String clientId) {
		DemoActivity.setClientId(clientId);
	}

	@Override
	public void onNotificationClicked(Context context, int notificationId, Bundle bundle) {
		Toast.makeText(context, String.format("onNotificationClicked(%d)", notificationId), 2).show();
	}

	@Override
	public void onNotificationCanceled(Context context, int notificationId, Bundle bundle) {
		Toast.makeText(context, String.format("onNotificationCanceled(%d)", notificationId), 2).show();
	}

}
