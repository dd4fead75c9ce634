package com.jalnovia.smsmail.mobile.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import com.jalnovia.db.ConfigManager;

class Send_Receive_MailService$BOMBroadcastReceiver extends BroadcastReceiver {

	final Send_Receive_MailService service;

	public void onReceive(Context mContext, Intent _intent) {
		if(_intent.getAction().equals("BOMSMS_BOMSMS")) {
			Log.e("eee", "ReceiverBroadcast BOM_SMS");
			service.unreadCount = 0;
			service.pendingCount = 0;
			((NotificationManager)service.getSystemService("notification")).cancel(-100);
			service.stopSelf();
			Log.e("eee", "ReceiverBroadcast BOM_SMS---stopSelf");
			ConfigManager mdbHelper = null;
			try
			{
				mdbHelper = ((ServiceUtilApplication)service.getApplication()).getMdbHelper();
				mdbHelper.setReset(true);
				mdbHelper.release();
				Log.e("eee", "ReceiverBroadcast BOM_SMS---initMDB");
			}
			catch(Exception e)
			{
				if(mdbHelper != null)
					mdbHelper.release();
			}
			Intent closeSelfIntent = new Intent("NewPushMailToBroadcastCloseSelf");
			service.sendBroadcast(closeSelfIntent);
			Intent resetIntent = new Intent("ResetActivityClose");
			service.sendBroadcast(resetIntent);
			Intent intent = new Intent("systemSetting");
			intent.addFlags(0x4000000);
			service.sendBroadcast(intent);
			Log.e("eee", "ReceiverBroadcast BOM_SMS---BroadcastCloseSelf&&ResetActivityClose");
		}
	}

	Send_Receive_MailService$BOMBroadcastReceiver(Send_Receive_MailService mail_receive_mailservice)
	{
		super();
		service = mail_receive_mailservice;
	}
}
