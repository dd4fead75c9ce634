package com.jalnovia.smsmail.mobile.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class BroadcastCloseActivity$MyBroadcastReceiver extends BroadcastReceiver {

	final BroadcastCloseActivity activity;

	BroadcastCloseActivity$MyBroadcastReceiver(BroadcastCloseActivity broadcastcloseactivity)
	{
		activity = broadcastcloseactivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("eee", "BroadcastCloseActivity onReceive");

		activity.finish();
	}

}
