/*
 * Dialog button listener that logs the click and opens GmailPayActivity from
 * OtherMailGuideActivity.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.jalnovia.mail.ui.mainpage.oauth2.GmailPayActivity;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;

class UpgradeConfirmListener implements DialogInterface.OnClickListener {

    final OtherMailGuideActivity otherMailGuideActivity;

    UpgradeConfirmListener(OtherMailGuideActivity othermailguideactivity) {
        otherMailGuideActivity = othermailguideactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NetworkUtils.logDebug(true, "onClick 升级用户");
        Intent gmailpayintent = new Intent(otherMailGuideActivity, GmailPayActivity.class);
        // The guide activity is not finished here, so it stays beneath GmailPayActivity in the
        // back stack.
        otherMailGuideActivity.startActivity(gmailpayintent);
    }
}
