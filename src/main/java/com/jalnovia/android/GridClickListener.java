package com.jalnovia.android;

import android.view.View;
import android.widget.GridView;

/** A click on a settings grid's cell opens that cell's item. */
class GridClickListener implements View.OnClickListener {
	final SettingActivity setting;

	GridClickListener(SettingActivity setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(View view) {
		GridView grid = (GridView) view.getParent();
		grid.performItemClick(view, grid.getPositionForView(view), 0);
	}
}
