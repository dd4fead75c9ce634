package com.jalnovia.smsmail.mobile.service;

import android.media.MediaPlayer;

/** Frees the new-mail ring when it fails to play. */
class MediaErrorListener implements MediaPlayer.OnErrorListener {
	final ServiceUtilApplication application;

	MediaErrorListener(ServiceUtilApplication application) {
		this.application = application;
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		application.stopNewMailRing();
		return true;
	}
}
