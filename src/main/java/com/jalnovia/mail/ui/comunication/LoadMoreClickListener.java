/*
 * On click, asks the fragment's controller for more messages in its folder, but only when a folder
 * is set and no manual search is active. It then shows the empty view only if the list adapter has
 * no rows.
 */
package com.jalnovia.mail.ui.comunication;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {
   final MessageListFragment fragment;
    LoadMoreClickListener(MessageListFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        if (fragment.folderName != null && !fragment.search.isManualSearch()) {
            fragment.controller.loadMoreMessages(fragment.account, fragment.folderName, fragment.queueListener);
        }
        if(fragment.adapter.getCount() == 0){
            fragment.emptyView.setVisibility(View.VISIBLE);
        }else{
            fragment.emptyView.setVisibility(View.GONE);
        }
    }
}
