/*
 * Sets the launcher badge count each time the service is started. The stored push count and the
 * stored unread mail count, each 0 when absent, are summed (3 push plus 5 mail gives 8) and passed
 * to RedDotHelper.
 */
package com.jalnovia.mail.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.mainpage.utils.RedDotHelper;

public class UpdateIconNumberService extends Service{

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no interface; all the work happens in onStartCommand.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int PushNumber = WoMailApplication.getDefaultPreferences().getInt("pushNumber", 0);
        int MailNumber = WoMailApplication.getDefaultPreferences().getInt("iconRedNumber", 0);
        int sum = PushNumber + MailNumber;
        Log.d("Test", sum+"sum count");
        RedDotHelper.updateIconNumber(getApplicationContext(), sum);

        return super.onStartCommand(intent, flags, startId);
    }
}
