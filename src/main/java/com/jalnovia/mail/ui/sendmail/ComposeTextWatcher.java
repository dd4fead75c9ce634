/*
 * Marks the activity's draft as needing a save, with a forced save, whenever a change arrives in a
 * compose field that was not empty just before the edit.
 */
package com.jalnovia.mail.ui.sendmail;

import android.text.Editable;
import android.text.TextWatcher;

class ComposeTextWatcher implements TextWatcher {
    final SendMailActivity activity;
    String previousText;

    ComposeTextWatcher(SendMailActivity activity) {
        this.activity = activity;
        this.previousText = "";
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        // Snapshot of the whole text before each change; onTextChanged reads it to decide whether
        // the field was empty.
        previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing into an empty field does not mark the draft. For example, "" to "a" leaves both
        // flags alone, while "a" to "ab" sets them.
        if (previousText != null && !previousText.equals("")) {
            activity.forceSave = true;
            activity.draftNeedsSaving = true;
        }
    }
}
