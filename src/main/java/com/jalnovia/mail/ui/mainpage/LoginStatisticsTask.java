/*
 * Runnable that only calls DialogUtils.showStatus with status 4 when it runs.
 */
package com.jalnovia.mail.ui.mainpage;

import com.jalnovia.mail.core.util.DialogUtils;

final class LoginStatisticsTask implements Runnable {
	final LoginActivity activity;

	LoginStatisticsTask(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DialogUtils.showStatus(4);
	}
}
