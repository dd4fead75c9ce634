// Stand-in for Umeng's PushAgent: one agent per process; enabling and the app-start report are recorded, no push service is reached.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private boolean enabled;
    private long lastAppStart;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** Enables push for this app. */
    public void enable() {
        enabled = true;
    }

    /** Reports that the app was started. */
    public void onAppStart() {
        lastAppStart = System.currentTimeMillis();
    }
}
