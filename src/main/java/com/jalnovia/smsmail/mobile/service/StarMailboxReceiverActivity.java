/*
 * Shows a new-mail alert. On the first start it plays the application's ring and opens a dialog
 * with the total and successfully received counts from the launching intent. The dialog offers
 * view and ignore buttons, and destroying the activity stops the ring.
 */
package com.jalnovia.smsmail.mobile.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jalnovia.android.mailbox.MailboxReceiverActivity;

public class StarMailboxReceiverActivity extends Activity {
	
  /**
   * Set on the first onStart so returning to this instance neither rings nor shows the dialog
   * again.
   */
  private boolean mNotified;
	
  @Override
  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  
  }

  @Override
  protected void onDestroy() {
	  ServiceUtilApplication app = (ServiceUtilApplication) this.getApplication();
	  app.stopNewMailRing();
	  super.onDestroy();
  }

@Override
protected void onStart() {
	super.onStart();
	Log.d("eee", "StarMailboxReceiverActivity onStart");
	
	Log.d("eee", "MailboxReceiver  InstanceCount:::" + MailboxReceiverActivity.getInstanceCount());
	
	if (mNotified) {
		return;
	}
	mNotified = true;
	
	ServiceUtilApplication app = (ServiceUtilApplication) this.getApplication();
	app.playNewMailRing();
				
	Intent intent = this.getIntent();
	// getExtras() must be non-null; missing keys read as 0.
	int totalEmails = intent.getExtras().getInt("total");
	int successEmails = intent.getExtras().getInt("success");
	
	new AlertDialog.Builder(this)
    	.setTitle("收到新邮件")
    	.setMessage(
    			 "一共"+totalEmails+"封邮件，成功收取" +successEmails+"封邮件")
    			
    	.setPositiveButton("查看",new ViewMailClickListener( this ))         
    	.setNegativeButton("忽略",new IgnoreClickListener( this ) ) 
    	.show();  
}
  
}
