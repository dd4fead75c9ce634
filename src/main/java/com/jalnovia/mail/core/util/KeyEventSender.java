package com.jalnovia.mail.core.util;

import android.app.Instrumentation;

import cn.wo.mail.framework.core.util.AppLog;

/** Simulate a key event, this has to be called from a Thread. */
final class KeyEventSender extends Thread {
	/** The key to simulate a keypress for. */
	final int keyCode;
	
	/**
	 * Constructor.
	 * @param keyCode The key to simulate a keypress for.
	 */
	KeyEventSender(int keyCode) {
		this.keyCode = keyCode;
	}
	/** The actual sending of the event. */
	public void run() {
		try {
			// sendKeyDownUpSync blocks until the down and up events are handled and cannot run on
			// the main thread, so it runs on this thread instead.
			new Instrumentation().sendKeyDownUpSync(keyCode);
		} catch (Exception e) {
			AppLog.error("Exception when sendKeyDownUpSync", e.toString());
		}
	}
}
