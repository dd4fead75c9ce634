/*
 * Runnable that LoginHandler posts for event 262290 after it dismisses the progress dialog. It
 * shows the give-mail-failed toast and applies the left push transition.
 */
package com.jalnovia.mail.ui.mainpage;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.DialogUtils;

final class LoginGiveMailFailedTask implements Runnable {
	final LoginHandler handler;

	LoginGiveMailFailedTask(LoginHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		DialogUtils.showToast(R.string.login_give_mail_failed);
		handler.activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}
}
