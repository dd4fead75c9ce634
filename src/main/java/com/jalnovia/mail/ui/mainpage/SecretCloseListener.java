/*
 * Click listener that finishes the secret activity on any click, whichever view was pressed.
 */
package com.jalnovia.mail.ui.mainpage;

import android.view.View;

final class SecretCloseListener implements View.OnClickListener {
    final SecretActivity activity;

    SecretCloseListener(SecretActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
