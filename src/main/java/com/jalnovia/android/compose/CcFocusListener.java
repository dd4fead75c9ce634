package com.jalnovia.android.compose;

import android.view.View;

/** Remembers the cc field as the one that a chosen contact goes into. */
class CcFocusListener implements View.OnFocusChangeListener {
	final MessageComposeActivity compose;

	CcFocusListener(MessageComposeActivity compose) {
		this.compose = compose;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			compose.focusField = 2;
		}
	}
}
