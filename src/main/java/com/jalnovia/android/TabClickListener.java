/*
 * Switches the settings tab host to the clicked indicator's tab, found by the view's index among
 * the tab widget's children.
 */
package com.jalnovia.android;

import android.view.View;
import android.widget.TabHost;

/** Shows the settings tab whose indicator was clicked. */
class TabClickListener implements View.OnClickListener {
	final SettingActivity setting;

	TabClickListener(SettingActivity setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(View view) {
		TabHost tabs = (TabHost) setting.findViewById(R.id.settingTabHost);
		tabs.setCurrentTab(tabs.getTabWidget().indexOfChild(view));
	}
}
