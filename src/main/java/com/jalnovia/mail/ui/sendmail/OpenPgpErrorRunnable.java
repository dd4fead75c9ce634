/*
 * Reports an OpenPGP error by logging its id and message and then showing a long toast that puts a
 * localized error label before the message.
 */
package com.jalnovia.mail.ui.sendmail;

import android.util.Log;
import android.widget.Toast;

import com.jalnovia.task.R;

import org.openintents.openpgp.OpenPgpError;

class OpenPgpErrorRunnable implements Runnable {
    final SendMailActivity activity;
    final OpenPgpError error;

    OpenPgpErrorRunnable(SendMailActivity activity, OpenPgpError error) {
        this.activity = activity;
        this.error = error;
    }

    @Override
    public void run() {
        // Both lines log at error level under the tag k9.
        Log.e("k9", "OpenPGP Error ID:" + error.getErrorId());
        Log.e("k9", "OpenPGP Error Message:" + error.getMessage());
        Toast.makeText(activity,
                activity.getString(R.string.openpgp_error) + " " + error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
