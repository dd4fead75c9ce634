package com.jalnovia.smsmail.mobile.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

class Send_Receive_MailService$MailOperateBroadcastReceiver extends BroadcastReceiver
{

	final Send_Receive_MailService service;

	public void onReceive(Context mContext, Intent _intent)
	{
		Log.d("eee", "Send_Receive_Mail Receive mailoperate");
		if(_intent.getAction().equals("mailoperate"))
		{
			((ServiceUtilApplication)service.getApplication()).updateServerIp();
			Bundle extras = _intent.getExtras();
			String operation = extras.getString("mailoperate");
			if(operation != null)
			{
				if(operation.equals(service.sendAction))
				{
					Log.d("eee", "send operation");
					service.startSend();
				} else
				if(operation.equals(service.receiveAction))
				{
					Log.d("eee", "receive operation");
					service.isPushSms = extras.getBoolean("isPushSMS", false);
					service.startReceive();
				}
			}
			else
			{
				service.downloadSize = extras.getLong("download");
				service.startReceiveAttachment();
			}
		}
	}

	Send_Receive_MailService$MailOperateBroadcastReceiver(Send_Receive_MailService mail_receive_mailservice)
	{
		super();
		service = mail_receive_mailservice;
	}
}
