/*
 * Runs playback steps on the activity's handler. Message 1 arrives once the player is prepared; it
 * starts playing and swaps the text label for the blue playing icon.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnovia.android.R;

class VoicePlayHandler extends Handler {
    final UnReadMessageCallActivity activity;

    VoicePlayHandler(UnReadMessageCallActivity unReadMessageCallActivity) {
        this.activity = unReadMessageCallActivity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.activity.player.start();
                this.activity.listenerText.setVisibility(View.GONE);
                this.activity.listenerPlayer.setVisibility(View.VISIBLE);
                this.activity.listenerPlayer.setBackgroundResource(R.drawable.unread_message_playing_blue);
                return;
            // Other message codes are ignored.
            default:
                return;
        }
    }
}
