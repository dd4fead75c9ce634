package com.jalnovia.android.mailbox;

/** Closes the notice that the receive could not reach the server. */
class ConnectFailConfirmListener extends DismissListener {
	final MailboxReceiverActivity.MyReceiveMailBroadcastReceiver owner;

	ConnectFailConfirmListener(MailboxReceiverActivity.MyReceiveMailBroadcastReceiver owner) {
		this.owner = owner;
	}
}
