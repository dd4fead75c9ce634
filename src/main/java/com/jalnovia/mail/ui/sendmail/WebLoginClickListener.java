/*
 * Click handler that launches a view intent for a fixed login address.
 */
package com.jalnovia.mail.ui.sendmail;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the web mail login page in a browser.
 */
class WebLoginClickListener implements View.OnClickListener {
    final SendMailActivity activity;

    WebLoginClickListener(SendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Uri uri = Uri.parse("http://webmail.example/mail/login.action");
        // ACTION_VIEW lets the system pick the app that opens the address, and if no app can,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }
}
