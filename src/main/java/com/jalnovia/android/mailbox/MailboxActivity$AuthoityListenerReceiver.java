package com.jalnovia.android.mailbox;

import android.app.Activity;

import com.jalnovia.android.receiver.ActivityExitListenerReceiver;
import com.jalnovia.smsmail.mobile.service.ActivityState;

/**
 * 新起一个receiver,用到权限到时候让这个receiver去监听 ，关闭那些要求权限的界面
 */
public class MailboxActivity$AuthoityListenerReceiver extends
		ActivityExitListenerReceiver {

	/**
	 * Only stored here; the acceptor and state passed in go to the base class.
	 */
	final MailboxActivity mailbox;

	/**
	 * Instantiates a new authority listener receiver.
	 * 
	 * @param closeSignalAcceptor
	 *            the close signal acceptor
	 */
	public MailboxActivity$AuthoityListenerReceiver(
			MailboxActivity mailboxActivity,
			Activity closeSignalAcceptor, ActivityState activityState) {
		super(closeSignalAcceptor, activityState);
		this.mailbox = mailboxActivity;
	}
}
