package com.jalnovia.smsmail.mobile.service;

/** Whether the user has stopped the running send or receive. */
public interface UiMessageMap {
	void setStopped(boolean stopped);

	boolean isStopped();
}
