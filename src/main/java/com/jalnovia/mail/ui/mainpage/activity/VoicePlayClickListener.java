/*
 * Plays the last caller's voice message when tapped. It records a statistics event, creates or
 * resets the activity's shared MediaPlayer and starts preparing the stream. VoicePreparedListener
 * then updates the UI and signals the activity's handler to start playback. Errors and completion
 * both lead to VoiceCompletionListener, which greys the controls.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.jalnovia.mail.core.util.StatisticsHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class VoicePlayClickListener implements View.OnClickListener {
    final UnReadMessageCallActivity activity;
    final ImageView imageViewTwo;

    VoicePlayClickListener(UnReadMessageCallActivity unReadMessageCallActivity, ImageView imageView) {
        this.activity = unReadMessageCallActivity;
        this.imageViewTwo = imageView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("target", UnReadMessageCallActivity.remindInfo.getLastCallFrom());
        StatisticsHelper.recordEvent(this.activity, "mc_play", attributes, "漏话温馨提示页听留言");
        // The player is created once and kept on the activity. Later taps reset it so that a new
        // data source can be set.
        if (this.activity.player == null) {
            this.activity.player = new MediaPlayer();
            this.activity.player.setOnPreparedListener(new VoicePreparedListener(this));
        } else {
            this.activity.player.reset();
        }
        this.activity.player.setOnErrorListener(new VoiceErrorListener(this));
        try {
            this.activity.player.setDataSource(UnReadMessageCallActivity.remindInfo.getLastVoiceUrl());
            this.activity.player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // If the source cannot be opened, the completion handler runs at once to restore the
            // idle look.
            new VoiceCompletionListener(this).onCompletion(this.activity.player);
        }
        // This is set after prepareAsync, but preparation finishes asynchronously, so the listener
        // is in place before playback can end.
        this.activity.player.setOnCompletionListener(new VoiceCompletionListener(this));
    }
}
