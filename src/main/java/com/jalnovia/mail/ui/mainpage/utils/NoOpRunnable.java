/*
 * Runnable whose run does nothing; the guide open listener hands it to the SDK as its completion
 * action.
 */
package com.jalnovia.mail.ui.mainpage.utils;

class NoOpRunnable implements Runnable {
	final MissedCallGuideOpenListener listener;

	NoOpRunnable(MissedCallGuideOpenListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
	}

}
