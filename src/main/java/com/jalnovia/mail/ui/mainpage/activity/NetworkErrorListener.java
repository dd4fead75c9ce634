/*
 * Dialog button listener bound to OtherMailGuideActivity; its onClick does no work, so the button
 * has only the dialog's default effect.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.DialogInterface;

class NetworkErrorListener implements DialogInterface.OnClickListener {

    final OtherMailGuideActivity otherMailGuideActivity;

    NetworkErrorListener(OtherMailGuideActivity othermailguideactivity) {
        otherMailGuideActivity = othermailguideactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
