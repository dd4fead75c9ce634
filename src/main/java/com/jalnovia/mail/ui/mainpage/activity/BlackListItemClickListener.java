/*
 * Forwards a remove click on a blacklist row to BlackListActivity.showRemoveDialog, passing the
 * row position so the dialog targets that entry.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;

class BlackListItemClickListener implements BlackListActivity.RemoveClickListener {
    final BlackListActivity blackListActivity;

    BlackListItemClickListener(BlackListActivity activity) {
        blackListActivity = activity;
    }

    @Override
    public void onRemoveClick(View view, int position) {
        BlackListActivity.showRemoveDialog(blackListActivity, position);
    }
}
