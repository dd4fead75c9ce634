package com.jalnovia.uimap;

import android.content.Context;

import com.jalnovia.smsmail.mobile.service.UiMessageMap;

/** The application's one UiMessageMap: the mail tasks read the stop that the screens set. */
public class UiMapManager implements UiMessageMap {
	private volatile boolean stopped;

	public UiMapManager(Context context) {
	}

	@Override
	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	@Override
	public boolean isStopped() {
		return stopped;
	}
}
