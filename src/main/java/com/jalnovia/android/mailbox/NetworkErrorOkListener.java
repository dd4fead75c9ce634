package com.jalnovia.android.mailbox;

/** Closes the notice that the attachment's download could not reach the server. */
class NetworkErrorOkListener extends DismissListener {
	final MailInfoActivity$MyReceiveAttachBroadcastReceiver owner;

	NetworkErrorOkListener(MailInfoActivity$MyReceiveAttachBroadcastReceiver owner) {
		this.owner = owner;
	}
}
