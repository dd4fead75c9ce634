package com.jalnovia.mail.ui.mainpage.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.jalnovia.android.R;

class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {
    final VoicePlayClickListener parent;

    VoiceCompletionListener(VoicePlayClickListener voicePlayClickListener) {
        this.parent = voicePlayClickListener;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public void onCompletion(MediaPlayer mp) {
        // Swaps the text label for the player icon and greys both icons to mark playback as
        // finished.
        this.parent.activity.listenerText.setVisibility(View.GONE);
        this.parent.activity.listenerPlayer.setVisibility(View.VISIBLE);
        this.parent.imageViewTwo.setBackgroundResource(R.drawable.unread_message_listener_gray);
        this.parent.activity.listenerPlayer.setBackgroundResource(R.drawable.unread_message_playing_gray);
    }
}
