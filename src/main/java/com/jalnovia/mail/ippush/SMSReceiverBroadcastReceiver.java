package com.jalnovia.mail.ippush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.gsm.SmsMessage;
import android.util.Log;

import com.jalnovia.mail.wo.WoMail;
import com.jalnovia.mail.wo.controller.MessagingController;

import unnamed.Preferences;

/**
 * PUSH信息接收处理类
 */
public class SMSReceiverBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.getAction().equals("android.intent.action.DATA_SMS_RECEIVED"))
            return;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Object[] pdus = (Object[]) bundle.get("pdus");

            if (WoMail.d)
                Log.d("SMSReceiverBroadcastReceiver", "Receiver SMS :::"
                        + pdus.length);

            SmsMessage[] messages = new SmsMessage[pdus.length];
            for (int i = 0; i < messages.length; i++) {
                byte[] pdu = (byte[]) pdus[i];
                messages[i] = SmsMessage.createFromPdu(pdu);
            }
            for (SmsMessage message : messages) {
                if (WoMail.d) {
                    Log.d("SMSReceiverBroadcastReceiver",
                            "Receiver PUSH SMS SMSOriginatingAddress :::"
                                    + message.getOriginatingAddress());
                }
                if (message.getUserData() == null)
                    continue;
                if (WoMail.d)
                    Log.d("SMSReceiverBroadcastReceiver",
                            "Receiver PUSH SMS getUserData  length:::"
                                    + message.getUserData().length);
                String text = new String(message.getUserData());

                if (WoMail.d)
                    Log.d("SMSReceiverBroadcastReceiver",
                            "Receiver PUSH SMS getUserData :::" + text);

                // 如果短信内容以 "//UID" 开头
                if (!text.startsWith("//UID"))
                    continue;
                if (WoMail.d)
                    Log.d("SMSReceiverBroadcastReceiver",
                            "------------------------------------>startpusher");

                // 收取邮件
                Preferences preferences = Preferences.getInstance(WoMail.ah());
                MessagingController messagingController = MessagingController
                        .getInstance(WoMail.ah());
                messagingController.synchronizeMailbox(
                        preferences.getAccount(),
                        preferences.getAccount().getDefaultFolder(), null, null);
                return;
            }
        }
    }
}
