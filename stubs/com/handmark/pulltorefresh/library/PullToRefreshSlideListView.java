// Stand-in for the app's PullToRefresh variant over roamer's SlideListView: a SlideListView under a pull-to-refresh header.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.roamer.slidelistview.SlideListView;

public class PullToRefreshSlideListView extends PullToRefreshBase<SlideListView> {

    public PullToRefreshSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SlideListView createRefreshableView(Context context, AttributeSet attrs) {
        SlideListView list = new SlideListView(context, attrs);
        // The list must not take the id of this view from the shared attributes.
        list.setId(android.R.id.list);
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isListAtTop(getRefreshableView());
    }
}
