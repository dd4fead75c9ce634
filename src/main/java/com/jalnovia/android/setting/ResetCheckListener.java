/*
 * Checkbox listener on the reset screen that shows a short warning toast when the box is checked;
 * unchecking shows nothing.
 */
package com.jalnovia.android.setting;

import android.widget.CompoundButton;
import android.widget.Toast;

/** Tells what the checked reset box will do. */
class ResetCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ResetActivity activity;

	ResetCheckListener(ResetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			Toast.makeText(activity, "重置将删除所有邮件和设置，请在菜单中确认", Toast.LENGTH_SHORT).show();
		}
	}
}
