/*
 * Only writes one info log line, tagged "eee", when the player finishes preparing; it does not
 * start playback itself.
 */
package com.jalnovia.smsmail.mobile.service;

import android.media.MediaPlayer;

/** Logs that the new-mail ring is ready. */
class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
	final ServiceUtilApplication application;

	MediaPreparedListener(ServiceUtilApplication application) {
		this.application = application;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		android.util.Log.i("eee", "newMailRing prepared");
	}
}
