package com.jalnovia.smsmail.mobile.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class Send_Receive_MailService$ClearNotifBroadcastReceiver extends BroadcastReceiver
{

	final Send_Receive_MailService service;

	public void onReceive(Context mContext, Intent _intent)
	{
		if(_intent.getAction().equals("Send_Receive_MailService_Notification"))
		{
			service.unreadCount = 0;
			service.pendingCount = 0;
		}
	}

	Send_Receive_MailService$ClearNotifBroadcastReceiver(Send_Receive_MailService mail_receive_mailservice)
	{
		super();
		service = mail_receive_mailservice;
	}
}
