package com.jalnovia.mail.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * "Send" on the legacy reader's quick-reply field sends the reply, as its button does.
 */
public class QuickReplyEditorListener implements TextView.OnEditorActionListener {
	private final MailDetailActivity activity;

	public QuickReplyEditorListener(MailDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
			MailDetailActivity.invokeSendQuickReply(activity);
			return true;
		}
		return false;
	}
}
