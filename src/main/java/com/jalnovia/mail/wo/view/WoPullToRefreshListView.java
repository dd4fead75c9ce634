/*
 * Makes the pull-to-refresh widget build a WoRefreshListView as its inner list.
 */
package com.jalnovia.mail.wo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class WoPullToRefreshListView extends PullToRefreshListView {
    
    public WoPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        // Hands this wrapper to the new list along with the inflation context and attributes.
        return new WoRefreshListView(this, context, attrs);
    }
    
    
}
