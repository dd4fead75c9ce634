package com.jalnovia.smsmail.mobile.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.gsm.SmsManager;
import android.util.Log;

class ServiceUtilApplication$SmsReceiver extends BroadcastReceiver {

	final ServiceUtilApplication application;

	ServiceUtilApplication$SmsReceiver(ServiceUtilApplication application){
		this.application = application;
	}
	@Override
	public void onReceive(Context context, Intent intent) 
    {
    	switch(getResultCode())
    	{
    	case Activity.RESULT_OK:
    		application.sendFailCount = 0;
    		break;
    	case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
    		application.sendFailCount++;
    		Log.e("eee", "sendSMS Error：：：："+application.sendFailCount);
    		  String address = intent.getStringExtra("address");
			   
	      	  String message = intent.getStringExtra("message");
	      	if(null != address && null != message && application.sendFailCount<4){
    		application.sendSms(application.getBaseContext(), address, message);
	      	}
    		break;
    	}
    }
}
