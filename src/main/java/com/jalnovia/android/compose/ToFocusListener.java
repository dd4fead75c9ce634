package com.jalnovia.android.compose;

import android.view.View;

/** Remembers the to field as the one that a chosen contact goes into. */
class ToFocusListener implements View.OnFocusChangeListener {
	final MessageComposeActivity compose;

	ToFocusListener(MessageComposeActivity compose) {
		this.compose = compose;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			compose.focusField = 1;
		}
	}
}
