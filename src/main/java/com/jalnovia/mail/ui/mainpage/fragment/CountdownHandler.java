/*
 * Updates the login fragment's get-code button from countdown messages. Each what-30 message shows
 * the remaining seconds on the button. A value of 0 re-enables the button, restores its label,
 * cancels the timer and resets the shared counter to 60.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.os.Handler;
import android.os.Message;

import com.jalnovia.android.R;

class CountdownHandler extends Handler {
	final LoginCheckFragment outerFragment;

	CountdownHandler(LoginCheckFragment outerFragment) {
		this.outerFragment = outerFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 30:
			// obj carries the remaining seconds; 0 ends the countdown
			if ((Integer) msg.obj == 0) {
				this.outerFragment.getCodeButton.setEnabled(true);
				this.outerFragment.getCodeButton
						.setText(outerFragment.context.getResources().getString(R.string.register_page_get_auth_code));

				if (outerFragment.countdownTimer != null)
					outerFragment.countdownTimer.cancel();
				LoginCheckFragment.COUNTDOWN_SECONDS = 60;
				break;
			}

			this.outerFragment.getCodeButton.setText("" + msg.obj);
			break;
		default:
			break;
		}
	}
}
