/*
 * Persists the read-state toggle and broadcasts it. Checked maps to 0 and unchecked to 1, the
 * encoding updateMainBar reads back under KEY_MAIL_READ_STATE; the state is then sent through
 * HandlerRegistry.
 */
package com.jalnovia.mail.ui.widget;

import android.content.SharedPreferences;
import android.util.Log;
import android.widget.CompoundButton;

import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

class MailReadStateListener implements CompoundButton.OnCheckedChangeListener {

	final ActionBarHelper helper;
	
	MailReadStateListener(ActionBarHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int state;
		if (isChecked) {
			state = 0;
		} else {
			state = 1;
		}
		
		Log.i("sgqMessgqState","actionbar***************setstate:"+state);
		
		SharedPreferences share = WoMailApplication.getDefaultPreferences();
		// apply() writes asynchronously, so the send below does not wait for the write.
		share.edit().putInt("KEY_MAIL_READ_STATE", state).apply();
		ActivityStateRegistry.HandlerRegistry.send(589842,state);
	}

}
