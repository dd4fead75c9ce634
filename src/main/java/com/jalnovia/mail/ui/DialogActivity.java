/*
 * Shows a short hint dialog that closes itself. launchQuickReply packs the caller's extras under
 * "QUICK_REPLY" and starts the activity in a new task. onCreate sets the layout and schedules
 * DismissDialogRunnable 3000 ms later.
 */
package com.jalnovia.mail.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.jalnovia.android.R;


public class DialogActivity extends Activity {
	
	public static void launchQuickReply(Context context, Bundle extras){
		Intent intent = new Intent(context, DialogActivity.class);
		intent.putExtra("QUICK_REPLY", extras);
		// NEW_TASK lets callers that are not activities start it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.alert_hint_dialog);
		Handler handler = new Handler();
		handler.postDelayed(new DismissDialogRunnable(this), 3000);
	}
}
