package com.jalnovia.smsmail.mobile.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class Send_Receive_MailService$StopActionBroadcastReceiver extends BroadcastReceiver
{

	final Send_Receive_MailService service;

	public void onReceive(Context mContext, Intent _intent)
	{
		if(_intent.getAction().equals("stopAction"))
		{
			Log.e("eee", "UI------stopAction");
			ServiceUtilApplication sa = (ServiceUtilApplication)service.getApplication();
			UiMessageMap uiMap = sa.getUiMap();
			uiMap.setStopped(true);
		}
	}

	Send_Receive_MailService$StopActionBroadcastReceiver(Send_Receive_MailService mail_receive_mailservice)
	{
		super();
		service = mail_receive_mailservice;
	}
}
