/*
 * Called once the voice message is ready. It turns the listen icon blue, shows the loading string
 * in blue, and hands playback start to the activity's handler with message 1.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.media.MediaPlayer;

import com.jalnovia.android.R;

class VoicePreparedListener implements MediaPlayer.OnPreparedListener {
    final VoicePlayClickListener parent;

    VoicePreparedListener(VoicePlayClickListener voicePlayClickListener) {
        this.parent = voicePlayClickListener;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public void onPrepared(MediaPlayer mp) {
        this.parent.imageViewTwo.setBackgroundResource(R.drawable.unread_message_listener_blue);
        this.parent.activity.listenerText.setText(this.parent.activity.getResources().getString(R.string.unread_message_load));
        this.parent.activity.listenerText.setTextColor(this.parent.activity.getResources().getColor(R.color.unread_message_dialog_blue));
        // start() is not called here; VoicePlayHandler calls it when it handles message 1.
        this.parent.activity.handler.sendEmptyMessage(1);
    }
}
