/*
 * Timer task that, on each run, posts message 24321 to the main screen's UI handler, so the timer
 * thread does no UI work and the handling happens on the handler's thread.
 */
package com.jalnovia.mail.ui.mainpage;

import android.os.Message;

import java.util.TimerTask;

class PollTimerTask extends TimerTask
{
    final MainActivity activity;
    
    PollTimerTask(MainActivity activity)
    {
        super();
        this.activity=activity;
    }

    @Override
    public void run() 
    {
        Message msg = activity.uiHandler.obtainMessage();
        msg.what = 24321;
        activity.uiHandler.sendMessage(msg);
    }
}
