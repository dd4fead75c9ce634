package com.jalnovia.mail.ui.showmail.detail;

import android.view.View;

/**
 * A button of an iOS-style alert: its action runs when the button is tapped.
 */
public abstract class AlertInterface implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onComplete();
    }

    public abstract void onComplete();
}
