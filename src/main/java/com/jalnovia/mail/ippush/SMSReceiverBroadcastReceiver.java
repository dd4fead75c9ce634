/*
 * Watches incoming data SMS for a push marker and starts an inbox sync when one arrives. Each PDU
 * in the broadcast is parsed into a message. Messages with no user data, or whose text does not
 * begin with "//UID", are skipped. The first matching message triggers one sync of the default
 * account's inbox, and the method then stops, so a broadcast causes at most one sync.
 */
package com.jalnovia.mail.ippush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.gsm.SmsMessage;
import android.util.Log;

import com.melletix.k9.K9;
import com.melletix.k9.controller.MessagingController;

import com.melletix.k9.Preferences;

/**
 * PUSH信息接收处理类
 */
public class SMSReceiverBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // Only data SMS broadcasts are handled; every other action returns at once.
        if (!intent.getAction().equals(Telephony.Sms.Intents.DATA_SMS_RECEIVED_ACTION))
            return;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Object[] pdus = (Object[]) bundle.get("pdus");

            if (K9.DEBUG)
                Log.d("SMSReceiverBroadcastReceiver", "Receiver SMS :::"
                        + pdus.length);

            // One SmsMessage is made for each PDU, in the same order as the "pdus" array in the
            // extras.
            SmsMessage[] messages = new SmsMessage[pdus.length];
            for (int i = 0; i < messages.length; i++) {
                byte[] pdu = (byte[]) pdus[i];
                messages[i] = SmsMessage.createFromPdu(pdu);
            }
            for (SmsMessage message : messages) {
                if (K9.DEBUG) {
                    Log.d("SMSReceiverBroadcastReceiver",
                            "Receiver PUSH SMS SMSOriginatingAddress :::"
                                    + message.getOriginatingAddress());
                }
                // A message without a user-data payload cannot carry the marker, so the loop moves
                // on to the next one.
                if (message.getUserData() == null)
                    continue;
                if (K9.DEBUG)
                    Log.d("SMSReceiverBroadcastReceiver",
                            "Receiver PUSH SMS getUserData  length:::"
                                    + message.getUserData().length);
                // The payload bytes are turned into text with the platform default charset before
                // the prefix check.
                String text = new String(message.getUserData());

                if (K9.DEBUG)
                    Log.d("SMSReceiverBroadcastReceiver",
                            "Receiver PUSH SMS getUserData :::" + text);

                // 如果短信内容以 "//UID" 开头
                if (!text.startsWith("//UID"))
                    continue;
                if (K9.DEBUG)
                    Log.d("SMSReceiverBroadcastReceiver",
                            "------------------------------------>startpusher");

                // 收取邮件
                Preferences preferences = Preferences.getPreferences(K9.app);
                MessagingController messagingController = MessagingController
                        .getInstance(K9.app);
                messagingController.synchronizeMailbox(
                        preferences.getDefaultAccount(),
                        preferences.getDefaultAccount().getInboxFolderName(), null, null);
                // Returning here means later messages in the same broadcast are not checked. Three
                // matching PDUs still lead to a single sync.
                return;
            }
        }
    }
}
