/*
 * Cancel button of the adapter's copy-contact dialog; it only dismisses adapter.dialog, so that
 * dialog must be set before any click.
 */
package com.jalnovia.mail.ui.showmail;

import android.view.View;

class CopyContactCancelClickListener implements android.view.View.OnClickListener
{

	CopyContactCancelClickListener(SimpleMailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		// Closes the copy-contact dialog without action.
		adapter.dialog.dismiss();
	}

	final SimpleMailAdapter adapter;
}
