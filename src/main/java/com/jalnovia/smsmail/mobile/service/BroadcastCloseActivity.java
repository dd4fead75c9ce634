package com.jalnovia.smsmail.mobile.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

public class BroadcastCloseActivity extends Activity implements ActivityState{
	BroadcastReceiver closeReceiver;
	public boolean resumed;

	@Override
	public void onCloseSignal(){
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		IntentFilter intentFilter = new IntentFilter("NewPushMailToBroadcastCloseSelf");
		 
		 closeReceiver =new BroadcastCloseActivity$MyBroadcastReceiver(this);
		 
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
	
	
}
