/*
 * Enables the quick-reply button only while the reply field holds non-blank text, switching its
 * image between the normal and dark drawables.
 */
package com.jalnovia.mail.ui.showmail;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalnovia.android.R;

// 添加快速回复文本变化的监听
class ReadMailQuickReplyButtonWatcher implements TextWatcher {
    ReadMailQuickReplyButtonWatcher(ReadMailActivity readMailActivity) {
        this.activity = readMailActivity;
    }

    final ReadMailActivity activity;

    public void afterTextChanged(Editable s) {

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming means whitespace-only input counts as empty: typing three spaces leaves the
        // button unclickable with the dark image.
        String fastText = s.toString().trim();
        if (fastText != null && fastText.length() > 0) {
            activity.quickReplayImage.setClickable(true);
            activity.quickReplayImage.setImageResource(R.drawable.mail_quick_replay);
        } else {
            activity.quickReplayImage.setClickable(false);
            activity.quickReplayImage
                    .setImageResource(R.drawable.mail_quick_replay_dark);
        }
    }
}
