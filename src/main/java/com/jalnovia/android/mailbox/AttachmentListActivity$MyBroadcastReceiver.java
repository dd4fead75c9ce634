package com.jalnovia.android.mailbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Finishes the owning activity on any broadcast it receives, without reading the intent's
 * contents.
 */
class AttachmentListActivity$MyBroadcastReceiver extends BroadcastReceiver{
	final AttachmentListActivity activity;        
    AttachmentListActivity$MyBroadcastReceiver(AttachmentListActivity activity){
            this.activity = activity;
    }       
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("eee",  "BroadcastCloseActivity onReceive");			 
    	this.activity.finish();
	}}
