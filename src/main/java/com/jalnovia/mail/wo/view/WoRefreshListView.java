/*
 * A plain ListView that a pull-to-refresh list view builds as its inner list, made from a context
 * and XML attributes.
 */
package com.jalnovia.mail.wo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The list inside a WoPullToRefreshListView.
 */
public class WoRefreshListView extends ListView {

    public WoRefreshListView(PullToRefreshListView owner, Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
