package com.jalnovia.android;

import android.view.View;
import android.widget.AdapterView;

/** Marks the settings item that the keys select, as its click would show it. */
class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final SettingActivity setting;

	ItemSelectedListener(SettingActivity setting) {
		this.setting = setting;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (view != null) {
			view.setSelected(true);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
