/*
 * Starts the settings screen that matches a tapped grid cell. The grid's view id picks one of two
 * screen tables, and the tapped position indexes into that table, so one listener can serve both
 * grids of the settings screen.
 */
package com.jalnovia.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalnovia.android.setting.MemSettingActivity;
import com.jalnovia.android.setting.PasswordSecurityActivity;
import com.jalnovia.android.setting.PromptActivity;
import com.jalnovia.android.setting.ResetActivity;
import com.jalnovia.android.setting.RingSettingActivity;
import com.jalnovia.android.setting.SignSettingActivity;

/**
 * Opens a settings item. The account grid: signature, reminders. The system grid: password,
 * new-mail ring, storage place, reset.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	private static final Class<?>[] ACCOUNT = { SignSettingActivity.class, PromptActivity.class };
	private static final Class<?>[] SYSTEM = { PasswordSecurityActivity.class, RingSettingActivity.class,
			MemSettingActivity.class, ResetActivity.class };

	final SettingActivity setting;

	ItemClickListener(SettingActivity setting) {
		this.setting = setting;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any grid other than the account grid gets the system table. The table order must match
		// the grid's item order, because a position beyond the table's length throws
		// ArrayIndexOutOfBoundsException.
		Class<?>[] screens = parent.getId() == R.id.accountSettingGridView ? ACCOUNT : SYSTEM;
		setting.startActivity(new Intent(setting, screens[position]));
	}
}
