/*
 * Drops a non-forced request that arrives within 30 seconds of the last request this instance let
 * through. A request marked with "flag_force" always passes and starts a new 30-second window.
 */
package com.jalnovia.android.push.core.processor.filter;

import android.os.Bundle;
import android.os.Message;

import com.jalnovia.android.statemachine.HandlerNode;
import com.jalnovia.android.statemachine.StateHandler;
import com.jalnovia.android.statemachine.StateMachine;
import com.jalnovia.android.util.BundleUtil;
import com.jalnovia.android.util.Logger;

public class RequestControlFilter implements StateHandler {

    /**
     * Holds the end of the current window (the pass time plus 30000 ms), not the time of the last
     * request; 0 means no window is open.
     */
    private long lastRequestTime = 0;

    @Override
    public void handle(HandlerNode what, StateMachine data, Message arg) {
        Bundle bundle = arg.getData();
        boolean isForce = BundleUtil.getBoolean(bundle, "flag_force", false);
        long currentTime = System.currentTimeMillis();
        // Non-forced requests within 30 seconds of the last one are dropped
        if ((!isForce) && (this.lastRequestTime - currentTime > 0)) {
            Logger.debug("RequestControlFilter", "Repeated request in a short time and ignore it (what=%d)", new Object[] { Integer.valueOf(arg.what) });
        } else {
            this.lastRequestTime = (System.currentTimeMillis() + 30000l);
            what.dispatch(data, arg);
        }
    }
}
