/*
 * Dialog button listener bound to OtherMailGuideActivity whose click only writes a debug log entry
 * through NetworkUtils.logDebug and takes no other action.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.DialogInterface;

import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;

class UpgradeCancelListener implements DialogInterface.OnClickListener {

    final OtherMailGuideActivity otherMailGuideActivity;

    UpgradeCancelListener(OtherMailGuideActivity othermailguideactivity) {
        otherMailGuideActivity = othermailguideactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NetworkUtils.logDebug(true, "onClick 稍后再说");
    }
}
