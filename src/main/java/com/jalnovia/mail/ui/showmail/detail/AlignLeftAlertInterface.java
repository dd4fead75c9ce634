package com.jalnovia.mail.ui.showmail.detail;

import android.view.View;

/**
 * A button of an iOS-style alert with left-aligned text: its action runs when the button is
 * tapped.
 */
public abstract class AlignLeftAlertInterface implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onComplete();
    }

    public abstract void onComplete();
}
