/*
 * When the confirm field loses focus, its trimmed text is compared with the trimmed password
 * field, and a toast tells the user if they differ.
 */
package com.jalnovia.mail.ui;

import android.view.View;
import android.widget.EditText;

import com.jalnovia.android.R;
import com.jalnovia.mail.util.ToastUtil;

/**
 * Leaving the register screen's confirm field tells at once when it differs from the password.
 */
public class SurePswFocusListener implements View.OnFocusChangeListener {
	private final RegisterActivity activity;

	public SurePswFocusListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus is ignored, so the check runs only on leaving the field.
		if (hasFocus) {
			return;
		}
		String psw = ((EditText) activity.findViewById(R.id.resetpsw_psw_edit)).getText().toString().trim();
		String surePsw = ((EditText) v).getText().toString().trim();
		// An empty confirm field is not flagged, so leaving it blank gives no toast.
		if (surePsw.length() > 0 && !surePsw.equals(psw)) {
			ToastUtil.showToast(activity, activity.getString(R.string.two_input_pwd_notsame));
		}
	}
}
