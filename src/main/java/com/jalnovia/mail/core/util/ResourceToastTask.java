/*
 * Carries the arguments of one resource toast request; run, executed on a worker thread, only
 * posts a ResourceToastRunnable for it to the main-thread handler.
 */
package com.jalnovia.mail.core.util;

import android.content.Context;

final class ResourceToastTask implements Runnable {
   
    final int resID;
    final int duration;
    final Context activity;
    final int grav;

    ResourceToastTask(int resID, int duration, Context activity, int grav) {
        this.resID = resID;
        this.duration = duration;
        this.activity = activity;
        this.grav = grav;
    }

    public void run() {
        ToastUtils.mainHandler.post(new ResourceToastRunnable(this));
    }
}
