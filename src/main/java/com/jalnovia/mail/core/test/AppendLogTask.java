/*
 * Runnable that shows a text in a dialog, then appends it on a new line to the shared static input
 * field of CoreBusinessTest.
 */
package com.jalnovia.mail.core.test;

import com.jalnovia.mail.core.util.DialogUtils;

class AppendLogTask implements Runnable {
	final CoreBusinessTest owner;
	final String text;

	AppendLogTask(CoreBusinessTest test, String info) {
		this.owner = test;
		this.text = info;
	}

	@Override
	public void run() {
		DialogUtils.show(text.toString());
		String tempTxt = CoreBusinessTest.inputField.getText() + "\r\n" + this.text;
		CoreBusinessTest.inputField.setText(tempTxt.toString());
	}
}
