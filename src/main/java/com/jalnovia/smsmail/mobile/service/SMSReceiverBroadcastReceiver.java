package com.jalnovia.smsmail.mobile.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.gsm.SmsMessage;
import android.util.Log;

public class SMSReceiverBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Telephony.Sms.Intents.DATA_SMS_RECEIVED_ACTION)) {
			Log.d("eee", "Receiver new SMS");
			Bundle bundle = intent.getExtras();
			if(bundle != null) {
				Object[] pdus = (Object[]) bundle.get("pdus");
				Log.d("eee", "Receiver SMS :::" + pdus.length);
				SmsMessage[] msgs = new SmsMessage[pdus.length];
				for(int i = 0; i < msgs.length; i++) {
					msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				}

				for(SmsMessage message : msgs){
					Log.d("eee", "Receiver PUSH SMS SMSOriginatingAddress :::" + message.getOriginatingAddress());
					if(message.getUserData() != null) {
						Log.d("eee", "Receiver PUSH SMS getUserData  length:::" + message.getUserData().length);

						String data = new String(message.getUserData());
						Log.d("eee", "Receiver PUSH SMS getUserData :::" + data);
						if(data.startsWith("//UID")) {
							Intent service = new Intent(context, SMSReceiverService.class);
							service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startService(service);
							break;
						}else if(data.startsWith("//BOM")){
							Log.e("eee", "sendBroadcast BOM_SMS");
							Intent bomIntent = new Intent("BOMSMS_BOMSMS");
							context.sendBroadcast(bomIntent, Send_Receive_MailService.BOM_PERMISSION);
						}
					}
				}
			}
		}
	}
}
