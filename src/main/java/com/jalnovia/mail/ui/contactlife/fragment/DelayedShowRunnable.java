/*
 * Sends message 1 to the life fragment's handler, which reveals the header description image once
 * the progress animation has finished.
 */
package com.jalnovia.mail.ui.contactlife.fragment;

 class DelayedShowRunnable implements Runnable {
	final ProgressRunnable runner;

	DelayedShowRunnable(ProgressRunnable r) {
		runner = r;
	}

	@Override
	public void run() {
		runner.fragment.handler.sendEmptyMessage(1);
	}
}
