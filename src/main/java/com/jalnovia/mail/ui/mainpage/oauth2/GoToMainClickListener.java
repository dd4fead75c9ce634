/*
 * Dialog button listener that opens the main screen in a fresh task, finishes the OAuth activity
 * and sets Oauth2Activity.loaded.
 */
package com.jalnovia.mail.ui.mainpage.oauth2;

import android.content.DialogInterface;
import android.content.Intent;

import com.jalnovia.mail.ui.mainpage.MainActivity;

class GoToMainClickListener implements DialogInterface.OnClickListener {
		final OauthHandler handler;
		GoToMainClickListener(OauthHandler handler) {
			this.handler = handler;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(handler.activity, MainActivity.class);   
	        // NEW_TASK together with CLEAR_TASK drops every earlier activity in the task, so Back
	        // cannot return to the login flow.
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);  
	        handler.activity.startActivity(intent);  
	        handler.activity.finish();
	        Oauth2Activity.loaded = true ;
	        
		}
	}
