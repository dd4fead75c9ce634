/*
 * Copies the trimmed quick-reply text into the activity's multi-mail state and refreshes the view
 * after every change.
 */
package com.jalnovia.mail.ui.showmail;

import android.text.Editable;
import android.text.TextWatcher;

class ReadMailQuickTextWatcher implements TextWatcher {
    final ReadMailActivity activity;

    ReadMailQuickTextWatcher(ReadMailActivity readMailActivity) {
        this.activity = readMailActivity;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.mMulquickText = s.toString().trim();
        // Only non-empty text is passed to mMultiMail, so clearing the field leaves its last quick
        // text in place.
        if (activity.mMulquickText != null && activity.mMulquickText.length() > 0) {
            activity.mMultiMail.setQuickText(activity.mMulquickText);
        }
        // updateView runs even when the text is empty, so the view always matches mMulquickText.
        activity.updateView();
    }
}
