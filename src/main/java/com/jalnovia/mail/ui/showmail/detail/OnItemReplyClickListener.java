/*
 * Callback taking an int origin code and the MailModel clicked.
 */
package com.jalnovia.mail.ui.showmail.detail;

public interface OnItemReplyClickListener {
	public void onItemReplyClick(int fromWhere, MailModel item);
}
