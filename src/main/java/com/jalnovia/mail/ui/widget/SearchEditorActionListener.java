/*
 * Hides the soft keyboard on any editor action from the search field, and returning true consumes
 * the action so the IME's default does not run.
 */
package com.jalnovia.mail.ui.widget;

import android.view.KeyEvent;
import android.widget.TextView;

import com.jalnovia.mail.core.util.UiUtil;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
		final ActionBarHelper helper;
		SearchEditorActionListener(ActionBarHelper helper) {
			this.helper = helper;
		}
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Uses the helper's package-private context field.
			UiUtil.hideKeyboard(helper.context);
			return true;
		}
	}
