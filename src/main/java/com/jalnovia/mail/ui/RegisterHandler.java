package com.jalnovia.mail.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.jalnovia.android.R;

/**
 * The legacy register screen's countdown after a code was asked for: each COUNTDOWN shows the
 * seconds left and comes again a second later; at 0 the screen offers to send the code again.
 */
public class RegisterHandler extends Handler {
	/** one second of the countdown (the screen's state 10) */
	static final int COUNTDOWN = 10;

	private final RegisterActivity activity;

	public RegisterHandler(RegisterActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != COUNTDOWN || activity.countdownSeconds <= 0) {
			return;
		}
		activity.countdownSeconds--;
		if (activity.countdownSeconds == 0) {
			activity.onCountdownFinished();
			return;
		}
		((TextView) activity.findViewById(R.id.coundown_text)).setText(String.valueOf(activity.countdownSeconds));
		sendEmptyMessageDelayed(COUNTDOWN, 1000);
	}
}
