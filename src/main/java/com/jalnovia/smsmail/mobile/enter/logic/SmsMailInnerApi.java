package com.jalnovia.smsmail.mobile.enter.logic;

import android.content.Context;
import android.content.Intent;

/** Calls that the screens make on the mail service. */
public class SmsMailInnerApi {
	/** Asks the mail service to stop its running send or receive. */
	public static void stopSendReceiveTask(Context context) {
		context.sendBroadcast(new Intent("stopAction"));
	}
}
