package com.jalnovia.mail.ui;

import android.widget.PopupMenu;

/**
 * The legacy reader's reply menu, closed by any means, counts as not shown.
 */
public class ReplyMenuDismissListener implements PopupMenu.OnDismissListener {
	private final MailDetailActivity activity;

	public ReplyMenuDismissListener(MailDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(PopupMenu menu) {
		MailDetailActivity.setReplyMenuShown(activity, false);
	}
}
