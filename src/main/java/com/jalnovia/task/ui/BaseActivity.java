package com.jalnovia.task.ui;

import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

/**
 * Shared action bar setup for the task screens. Subclasses call one of these helpers in onCreate
 * before setContentView.
 */
public class BaseActivity extends ActionBarActivity {

	protected void setDisplayHomeAsUpActionBar(int titleId) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.b(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.a(getResources().getString(titleId));
		actionBar.a(false);
		actionBar.b(true);
	}

	protected void setCustomViewActionBar(int viewId) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.b(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.a(viewId);
		actionBar.d(true);
		actionBar.a(false);
		actionBar.b(false);
		actionBar.e(false);
		actionBar.c(false);
	}

	/**
	 * Same steps as the custom-view helper, but it passes the tabs navigation mode constant.
	 */
	protected void setCustomViewActionBarTabs(int viewId) {
		ActionBar tabActionBar = getSupportActionBar();
		tabActionBar.b(ActionBar.NAVIGATION_MODE_TABS);
		tabActionBar.a(viewId);
		tabActionBar.a(false);
		tabActionBar.b(true);
	}

}
