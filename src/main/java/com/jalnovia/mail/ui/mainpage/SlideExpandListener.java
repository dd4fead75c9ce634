package com.jalnovia.mail.ui.mainpage;

import android.view.View;

import com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter;

class SlideExpandListener implements AbstractSlideExpandableListAdapter.a_2
{
    final MainActivity activity;
    
    SlideExpandListener(MainActivity activity)
    {
        super();
        this.activity=activity;
    }   

    @Override
    public void a(View expandedView, int position) 
    {
        activity.expandableAdapter.setSelectedPosition(position);
        if (activity.accountAdapter != null) 
        {
            activity.accountAdapter.setSelectMode(true);
            activity.accountAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void b(View collapsedView, int position) {
        if (activity.accountAdapter != null) 
        {
            activity.accountAdapter.setSelectMode(false);
            activity.accountAdapter.notifyDataSetChanged();
        }
    }
}
