/*
 * Single callback method that is handed a SimpleMail through onDownloadHistory.
 */
package com.jalnovia.mail.ui.showmail.detail;

import com.jalnovia.mail.ui.showmail.SimpleMail;

public interface OnLoadHistoryListener {

	public void onDownloadHistory(SimpleMail mail);
}
