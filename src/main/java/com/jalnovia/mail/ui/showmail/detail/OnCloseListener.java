package com.jalnovia.mail.ui.showmail.detail;

import android.view.View;

/**
 * Told that the close button of a dialog was tapped.
 */
public abstract class OnCloseListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onClose();
    }

    public abstract void onClose();
}
