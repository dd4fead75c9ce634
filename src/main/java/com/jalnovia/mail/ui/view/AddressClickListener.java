package com.jalnovia.mail.ui.view;

import android.view.View;

import com.jalnovia.mail.ui.sendmail.SendMailActivity;

/**
 * A tap on an address of the legacy reader's header writes a new mail to it.
 */
public class AddressClickListener implements View.OnClickListener {
	private final DetailAddrView view;
	private final String displayName;
	private final String emailAddress;

	public AddressClickListener(DetailAddrView view, String displayName, String emailAddress) {
		this.view = view;
		this.displayName = displayName;
		this.emailAddress = emailAddress;
	}

	@Override
	public void onClick(View v) {
		SendMailActivity.startWithRecipient(view.getContext(), displayName, emailAddress);
	}
}
