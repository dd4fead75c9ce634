/*
 * Sets up the support action bar for subclasses in one of three layouts: a titled bar with an up
 * arrow, a bar that shows only an inflated custom view, or tab navigation with a custom view and
 * an up arrow. Each helper calls getSupportActionBar(), so it is called after super.onCreate.
 */
package com.jalnovia.task.ui;

import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

public class BaseActivity extends ActionBarActivity {

	/**
	 * titleId is resolved through getResources(), so it must be a string resource id.
	 */
	protected void setDisplayHomeAsUpActionBar(int titleId) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(getResources().getString(titleId));
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Home, up, logo and title are all turned off, so the custom view fills the bar; callers then
	 * find its buttons with findViewById.
	 */
	protected void setCustomViewActionBar(int viewId) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setCustomView(viewId);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
	}

	protected void setCustomViewActionBarTabs(int viewId) {
		ActionBar tabActionBar = getSupportActionBar();
		tabActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		tabActionBar.setCustomView(viewId);
		tabActionBar.setDisplayShowHomeEnabled(false);
		tabActionBar.setDisplayHomeAsUpEnabled(true);
	}

}
