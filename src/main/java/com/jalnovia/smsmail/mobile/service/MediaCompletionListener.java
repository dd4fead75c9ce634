/*
 * Hands the end of playback to the application's stopNewMailRing, which the error listener also
 * calls when playback fails.
 */
package com.jalnovia.smsmail.mobile.service;

import android.media.MediaPlayer;

/** Frees the new-mail ring once it has played. */
class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
	final ServiceUtilApplication application;

	MediaCompletionListener(ServiceUtilApplication application) {
		this.application = application;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		application.stopNewMailRing();
	}
}
