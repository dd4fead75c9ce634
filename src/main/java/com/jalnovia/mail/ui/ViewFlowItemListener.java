package com.jalnovia.mail.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * The news navigation's flow: a page per news column, in the grid's cell; a tap on a page opens
 * its column as a tap on the grid does.
 */
public class ViewFlowItemListener extends NavigationGridAdapter implements AdapterView.OnItemClickListener {
	private final NavigationNewsActivityFragment activity;

	public ViewFlowItemListener(NavigationNewsActivityFragment activity) {
		super(activity, null, activity);
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.onItemClick(parent, view, position, id);
	}
}
