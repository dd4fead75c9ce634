/*
 * Main-thread counterpart of ResourceToastRunnable for literal text: under the ToastUtils lock it
 * updates and shows the shared toast, creating it on first use.
 */
package com.jalnovia.mail.core.util;

import android.os.Build;
import android.widget.Toast;

class TextToastRunnable implements Runnable {
   
    final TextToastTask task;
    
    TextToastRunnable(TextToastTask task) {
        this.task = task;
    }

    public void run() {
        synchronized (ToastUtils.toastLock) {
            if (ToastUtils.toast != null) {
                if (Integer.valueOf(Build.VERSION.SDK)<12) {
                    ToastUtils.toast.cancel();
                }
                ToastUtils.toast.setText(task.text);
                ToastUtils.toast.setDuration(task.duration);
            }
            else {
                ToastUtils.toast = Toast.makeText(task.activity, task.text, task.duration);
            }
           
            // Gravity is not set here, so a reused toast keeps whatever gravity it last had.
            ToastUtils.toast.show();
        }
    }
}
