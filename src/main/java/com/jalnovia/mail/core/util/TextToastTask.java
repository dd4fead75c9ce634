/*
 * Holds one text toast request; run, called on a worker thread, just posts a TextToastRunnable
 * built from it to the main-thread handler.
 */
package com.jalnovia.mail.core.util;

import android.content.Context;

final class TextToastTask implements Runnable {
   
    final String text;
    final int duration;
    final Context activity;

    TextToastTask(String text, int duration, Context activity) {
        this.text = text;
        this.duration = duration;
        this.activity = activity;
    }

    public void run() {
        ToastUtils.mainHandler.post(new TextToastRunnable(this));
    }
}
