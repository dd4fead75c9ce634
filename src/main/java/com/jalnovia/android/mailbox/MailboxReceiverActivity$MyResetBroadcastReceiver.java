package com.jalnovia.android.mailbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class MailboxReceiverActivity$MyResetBroadcastReceiver extends BroadcastReceiver {

	final MailboxReceiverActivity mailboxActivity;

	MailboxReceiverActivity$MyResetBroadcastReceiver(final MailboxReceiverActivity mailboxActivity) {
		this.mailboxActivity = mailboxActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("eee", "BroadcastCloseActivity onReceive");

		mailboxActivity.finish();
	}
}
