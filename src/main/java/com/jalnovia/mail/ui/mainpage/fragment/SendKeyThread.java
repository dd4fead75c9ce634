/*
 * Simulates a Back key press and release through Instrumentation.sendKeyDownUpSync on its own
 * thread. That call blocks until the event is delivered and must not be made on the app's main
 * thread, which is why it runs in a Thread.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.app.Instrumentation;
import android.util.Log;
import android.view.KeyEvent;

/***
 * 模拟返回键
 */
final class SendKeyThread extends Thread {
    @Override
    public void run() {
        try {
            Instrumentation inst = new Instrumentation();
            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
        } catch (Exception e) {
            // Failures from sending the key are only logged; no back navigation happens in that
            // case.
            Log.e("sendKeyDownUpSync", e.toString());
        }
    }
}
