/*
 * Checkbox listener on the password screen that switches both password fields, pass_1 and pass_2,
 * between usable and locked together.
 */
package com.jalnovia.android.setting;

import android.widget.CompoundButton;
import android.widget.EditText;

import com.jalnovia.android.R;

/** The password box opens the two password fields; unchecked, they close and empty. */
class PasswordCheckListener implements CompoundButton.OnCheckedChangeListener {
	final PasswordSecurityActivity activity;

	PasswordCheckListener(PasswordSecurityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		for (int id : new int[] { R.id.pass_1, R.id.pass_2 }) {
			EditText field = (EditText) activity.findViewById(id);
			field.setEnabled(isChecked);
			field.setFocusable(isChecked);
			field.setFocusableInTouchMode(isChecked);
			// Only unchecking clears the text, so turning the box off and on again leaves both
			// fields empty and loses a typed pair.
			if (!isChecked) {
				field.setText("");
			}
		}
	}
}
