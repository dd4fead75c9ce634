package com.jalnovia.mail.ui.mainpage.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the reply counter ("length/max") in step with the text; it turns red past the limit.
 */
class ReplyTextWatcher implements TextWatcher {
	final ShanReplyEdit activity;

	ReplyTextWatcher(ShanReplyEdit activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.replyNumView.setText(s.length() + "/" + activity.maxLength);
		activity.replyNumView.setTextColor(s.length() > activity.maxLength ? Color.parseColor("#FF0000")
				: Color.parseColor("#999999"));
	}
}
