package com.jalnovia.mail.util;

import android.util.Log;

import java.io.IOException;

/**
 * Sends the usage log that CountUtil.setLogData built last.
 */
public class LogUploadRunnable implements Runnable {

    @Override
    public void run() {
        try {
            CountUtil.logInfo(CountUtil.json);
        } catch (IOException e) {
            Log.e("CountUtil", "log upload failed", e);
        }
    }
}
