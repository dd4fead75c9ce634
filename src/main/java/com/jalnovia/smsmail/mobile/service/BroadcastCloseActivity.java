package com.jalnovia.smsmail.mobile.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

public class BroadcastCloseActivity extends Activity implements ActivityState{
	BroadcastReceiver closeReceiver;
	public boolean resumed;

	@Override
	public void onCloseSignal(){
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		IntentFilter intentFilter = new IntentFilter("NewPushMailToBroadcastCloseSelf");
		 
		 closeReceiver =new MyBroadcastReceiver(this);
		 
		registerReceiver(closeReceiver, intentFilter);
		
		super.onCreate(savedInstanceState);
         
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		resumed=false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		resumed=true;
		super.onResume();
	}

	static class MyBroadcastReceiver extends BroadcastReceiver {

		final BroadcastCloseActivity activity;

		MyBroadcastReceiver(BroadcastCloseActivity broadcastcloseactivity)
		{
			activity = broadcastcloseactivity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("eee", "BroadcastCloseActivity onReceive");

			activity.finish();
		}

	}
	
	
}
