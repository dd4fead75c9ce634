package com.jalnovia.mail.ui.sendmail;

import android.widget.CompoundButton;

class ComposeCheckedListenerAlt implements CompoundButton.OnCheckedChangeListener {
    final SendMailActivity activity;

    ComposeCheckedListenerAlt(SendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any change to the checked state rebuilds the body format.
        activity.updateBodyFormat();
    }
}
