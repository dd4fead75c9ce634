package com.jalnovia.mail.ui;

/**
 * What shows the account's nickname outside the settings screen (the main screen's title); the
 * settings screen tells it of a new one.
 */
public interface MailContext {
	void updateNickName(String nickName);
}
