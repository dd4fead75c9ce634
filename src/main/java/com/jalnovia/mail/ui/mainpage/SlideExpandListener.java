/*
 * Listener for the expandable list that keeps the account adapter's select mode in step with the
 * expanded row. Expanding marks the row selected and turns select mode on, and collapsing turns it
 * off. Each change redraws the account adapter when it exists.
 */
package com.jalnovia.mail.ui.mainpage;

import android.view.View;

import com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter;

class SlideExpandListener implements AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener
{
    final MainActivity activity;
    
    SlideExpandListener(MainActivity activity)
    {
        super();
        this.activity=activity;
    }   

    @Override
    public void onExpand(View expandedView, int position) 
    {
        // The expandable adapter is used without a null check, so it must exist before any row can
        // expand.
        activity.expandableAdapter.setSelectedPosition(position);
        if (activity.accountAdapter != null) 
        {
            activity.accountAdapter.setSelectMode(true);
            activity.accountAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCollapse(View collapsedView, int position) {
        if (activity.accountAdapter != null) 
        {
            activity.accountAdapter.setSelectMode(false);
            activity.accountAdapter.notifyDataSetChanged();
        }
    }
}
