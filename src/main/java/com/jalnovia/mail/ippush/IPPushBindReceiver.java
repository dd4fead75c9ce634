/*
 * Handles two push broadcasts. A bind request binds or unbinds the phone number through AppUtil,
 * and a pass-through message is handed to ReciveMessageFromPushPlatfrom to start a mail sync.
 */
package com.jalnovia.mail.ippush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnovia.mail.util.AppUtil;

public class IPPushBindReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {

		if ("com.jalnovia.mail.ippush.bind".equals(intent.getAction())) {

			// A missing "type" extra defaults to 0, so the bind branch runs. Values other than 0
			// and 1 do nothing.
			int type = intent.getIntExtra("type", 0);
			String mdn = intent.getStringExtra("mdn");

			if (type == 0) {
				AppUtil.bindMdn(context, mdn);
			} else if (type == 1) {
				AppUtil.unbindMdn(context);
			}

		} else if ("push.mail.com.cn.transparent.transmission"
				.equals(intent.getAction())) {

			String ts_message = intent
					.getStringExtra("ts_message");

			// A new executor is built for each broadcast, so its fields never carry over between
			// messages.
			new ReciveMessageFromPushPlatfrom().execute(context, ts_message);

		}

	}

}
