package com.jalnovia.android.mailbox;

import android.app.Activity;

import com.jalnovia.android.receiver.PasswordVerifyReceiver;
import com.jalnovia.smsmail.mobile.service.ActivityState;

public class MailboxReceiverActivity$AuthoityListenerReceiver extends PasswordVerifyReceiver {

	final MailboxReceiverActivity mailboxActivity;

	public MailboxReceiverActivity$AuthoityListenerReceiver(final MailboxReceiverActivity mailboxActivity1, final Activity act,
			final ActivityState as) {
		super(act, as);
		mailboxActivity = mailboxActivity1;
	}
}
