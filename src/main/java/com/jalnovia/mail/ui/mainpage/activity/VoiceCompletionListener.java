package com.jalnovia.mail.ui.mainpage.activity;

import android.media.MediaPlayer;

import com.jalnovia.android.R;

class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {
    final VoicePlayClickListener parent;

    VoiceCompletionListener(VoicePlayClickListener voicePlayClickListener) {
        this.parent = voicePlayClickListener;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public void onCompletion(MediaPlayer mp) {
        // Swaps the text label for the player icon and greys both icons to mark playback as
        // finished (8 is GONE, 0 is VISIBLE).
        this.parent.activity.listenerText.setVisibility(8);
        this.parent.activity.listenerPlayer.setVisibility(0);
        this.parent.imageViewTwo.setBackgroundResource(R.drawable.unread_message_listener_gray);
        this.parent.activity.listenerPlayer.setBackgroundResource(R.drawable.unread_message_playing_gray);
    }
}
