package com.jalnovia.android.compose;

import android.view.View;

/** Remembers the bcc field as the one that a chosen contact goes into. */
class BccFocusListener implements View.OnFocusChangeListener {
	final MessageComposeActivity compose;

	BccFocusListener(MessageComposeActivity compose) {
		this.compose = compose;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			compose.focusField = 3;
		}
	}
}
