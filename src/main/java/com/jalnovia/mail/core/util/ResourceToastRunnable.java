/*
 * Runs on the main thread to show a resource-string toast, reusing the shared toast from
 * ToastUtils under its lock or creating it on first use.
 */
package com.jalnovia.mail.core.util;

import android.os.Build;
import android.widget.Toast;

class ResourceToastRunnable implements Runnable {
   
    final ResourceToastTask task;
    
    ResourceToastRunnable(ResourceToastTask task) {
        this.task = task;
    }

    public void run() {
        synchronized (ToastUtils.toastLock) {
            if (ToastUtils.toast != null) {
                // Below API level 12 the reused toast is cancelled before its text and duration
                // change.
                if (Integer.valueOf(Build.VERSION.SDK)<12) {
                    ToastUtils.toast.cancel();
                }
                ToastUtils.toast.setText(task.resID);
                ToastUtils.toast.setDuration(task.duration);
            }
            else {
                ToastUtils.toast = Toast.makeText(task.activity, task.resID, task.duration);
            }
           
            ToastUtils.toast.setGravity(task.grav, 0, 0);
            ToastUtils.toast.show();
        }
    }
}
