/*
 * Dialog button listener that only dismisses the dialog it was clicked in; this class never reads
 * its stored activity reference.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.DialogInterface;

class BlackListCancelListener implements DialogInterface.OnClickListener {
    final BlackListActivity blackListActivity;

    BlackListCancelListener(BlackListActivity activity) {
        blackListActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
