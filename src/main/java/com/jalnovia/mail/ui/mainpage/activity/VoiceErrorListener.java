/*
 * Playback error listener for the voice-message player.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.media.MediaPlayer;

class VoiceErrorListener implements MediaPlayer.OnErrorListener {
    final VoicePlayClickListener parent;

    VoiceErrorListener(VoicePlayClickListener voicePlayClickListener) {
        this.parent = voicePlayClickListener;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call its completion listener next, which greys the
        // play controls.
        return false;
    }
}
