package com.jalnovia.mail.ui.comunication;

import android.view.View;
import android.widget.AbsListView;

class MessageListScrollListener implements AbsListView.OnScrollListener{
    final MessageListFragment fragment;

    MessageListScrollListener(final MessageListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Callback method to be invoked when the list or grid has been scrolled.
     *
     * @param view
     * @param firstVisibleItem the index of the first visible cell
     * @param visibleItemCount the number of visible cells
     * @param totalItemCount   the number of items in the list adaptor
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        int lastId = view.getLastVisiblePosition();
        if (visibleItemCount % 2 == 0){
            fragment.evenVisibleItemCount = visibleItemCount;
        }else {
            fragment.oddVisibleItemCount = visibleItemCount;
        }

        if (fragment.evenVisibleItemCount != 0 && fragment.oddVisibleItemCount != 0){
            if (visibleItemCount < totalItemCount
                    && (lastId > ((fragment.evenVisibleItemCount + fragment.oddVisibleItemCount) * 3 / 4))) {
                fragment.scrollHintView.setVisibility(View.VISIBLE);
            } else {
                fragment.scrollHintView.setVisibility(View.GONE);
            }
        }
        if (totalItemCount == 0){
            //当listview为空时，可以下拉刷新
            fragment.refreshLayout.setEnabled(true);
        }
    }
}
