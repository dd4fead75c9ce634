/*
 * Extends SimpleMail with mutable slots for the latest and history content text, the Message, its
 * Account, and the MessagingController and MessagingListener used with it. Every member is a plain
 * getter or setter with no checks, so fields stay null until set, and callers share whatever
 * objects they store.
 */
package com.jalnovia.mail.ui.showmail.detail;

import com.jalnovia.mail.ui.showmail.SimpleMail;
import com.melletix.k9.Account;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.controller.MessagingListener;
import com.melletix.k9.mail.Message;

public class MailModel extends SimpleMail {

	private String lastContent;
	private String historyContent;
	private Message message;
	private Account account;
	private MessagingController controller;
	private MessagingListener listener;

	public String getLastContent() {
		return lastContent;
	}

	public void setLastContent(String pLastContent) {
		this.lastContent = pLastContent;
	}

	public String getHistoryContent() {
		return historyContent;
	}

	public void setHistoryContent(String pHistoryContent) {
		this.historyContent = pHistoryContent;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message pMessage) {
		this.message = pMessage;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account pAccount) {
		this.account = pAccount;
	}

	public MessagingController getController() {
		return controller;
	}

	public void setController(MessagingController pController) {
		this.controller = pController;
	}

	public MessagingListener getListener() {
		return listener;
	}

	public void setListener(MessagingListener pListener) {
		this.listener = pListener;
	}

}
