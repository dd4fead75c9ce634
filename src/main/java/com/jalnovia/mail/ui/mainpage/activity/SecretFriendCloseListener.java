/*
 * Closes the secret-friend activity when the attached view is clicked.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;

class SecretFriendCloseListener implements View.OnClickListener {
    final SecretFriendActivity activity;

    SecretFriendCloseListener(SecretFriendActivity secretFriendActivity) {
        this.activity = secretFriendActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.finish();
    }
}
