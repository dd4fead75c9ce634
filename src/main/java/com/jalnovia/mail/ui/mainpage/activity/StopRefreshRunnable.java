/*
 * Runnable that ends the refresh indicator on BlackListActivity's refreshLayout by setting
 * refreshing to false.
 */
package com.jalnovia.mail.ui.mainpage.activity;

class StopRefreshRunnable implements Runnable {
    final BlackListActivity blackListActivity;

    StopRefreshRunnable(BlackListActivity activity) {
        blackListActivity = activity;
    }

    @Override
    public void run() {
        blackListActivity.refreshLayout.setRefreshing(false);
    }
}
