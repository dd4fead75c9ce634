/*
 * Waits fifteen seconds on its own thread, then dismisses the DialogUtils dialog; an interruption
 * or any other exception is only logged.
 */
package com.jalnovia.mail.core.manager;

import android.util.Log;

import com.jalnovia.mail.core.util.DialogUtils;

final class LongDelayedStopThread extends Thread{
    @Override
    public void run(){
        try{
            sleep(15000);
            DialogUtils.dismissDialog();
        }
        catch(Exception e){
            Log.e("", "Stop error");
        }
    }
}
