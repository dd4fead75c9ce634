/*
 * Single callback method that is handed a SimpleMail through onAddMessage2Mail.
 */
package com.jalnovia.mail.ui.showmail.detail;

import com.jalnovia.mail.ui.showmail.SimpleMail;

public interface OnMessageDownloadedFullListener {
	public void onAddMessage2Mail(SimpleMail mail);
}
