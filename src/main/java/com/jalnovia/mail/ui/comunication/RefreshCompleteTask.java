/*
 * Ends the pull-to-refresh list's refreshing state when run.
 */
package com.jalnovia.mail.ui.comunication;

class RefreshCompleteTask implements Runnable {
    final MessageListFragment fragment;

    RefreshCompleteTask(MessageListFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public void run() {
        fragment.pullToRefreshListView.onRefreshComplete();
    }
}
