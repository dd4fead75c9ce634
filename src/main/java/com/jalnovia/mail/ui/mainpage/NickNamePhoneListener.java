/*
 * Receives the phone number found for the current account and forwards it to the main screen's UI
 * handler as a message with code 32, carrying the number under the key "phone".
 */
package com.jalnovia.mail.ui.mainpage;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.jalnovia.mail.business.data.collect.NickName;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;

class NickNamePhoneListener implements NickName.NickNameListener
{
    final MainActivity activity;
    
    NickNamePhoneListener(MainActivity activity)
    {
        super();
        this.activity=activity;
    }

    @Override
    public void onResiverPhone(String phoneNum, int selfPhoneNumApi) 
    {
        NetworkUtils.logDebug(true,"changeAccountInner nResiverPhone phoneNum=" + phoneNum);
        // A null number becomes an empty string, so the bundle never carries null.
        phoneNum = TextUtils.isEmpty(phoneNum) ? "" : phoneNum;
        Message msg=activity.uiHandler.obtainMessage();
        msg.what=32;
        Bundle bundle = new Bundle();
        bundle.putString("phone", phoneNum);
        msg.setData(bundle);
        // The message is sent only while the activity has no resolved phone; once resolvedPhone is
        // set, later callbacks are dropped.
        if (TextUtils.isEmpty(activity.resolvedPhone))
        {
            activity.uiHandler.sendMessageDelayed(msg, 0);
        }
    }
}
