/*
 * Makes sure the push service connection is up before register, login or logout messages reach
 * their handlers. It looks for an already running service of the configured class in any package
 * signed with the same certificate as this app, and falls back to this app's own service. After
 * binding it checks the service version and, if it is too old, binds again to this app's own copy.
 * The message is dispatched only when binding succeeds or was already in place.
 */
package com.jalnovia.android.push.core.processor.filter;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;

import com.jalnovia.android.statemachine.HandlerNode;
import com.jalnovia.android.statemachine.StateHandler;
import com.jalnovia.android.statemachine.StateMachine;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.common.util.StringUtil;
import com.jalnovia.android.push.PushConfig;
import com.jalnovia.android.push.core.PushServiceConnection;

import java.util.List;

public class BindServiceFilter implements StateHandler {

    /**
     * Returns the first running service whose class name matches and whose package is signed
     * like this app, which may be another package, or null if none matches.
     */
    private ComponentName findRunningService(Context context, String targetClassName) {
        ComponentName component = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so none is cut off by a size limit.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                component = service.service;
                if (StringUtil.isEqual(component.getClassName(), targetClassName)
                        && context.getPackageManager().checkSignatures(context.getPackageName(),
                                component.getPackageName()) == PackageManager.SIGNATURE_MATCH) {
                    break;
                }
                // Reset on each mismatch so that, when no entry matches, the method returns null
                // instead of the last service it checked.
                component = null;
            }
        }

        return component;
    }

    @Override
    public void handle(HandlerNode what, StateMachine data, Message arg) {
        Context context = data.getContext();
        if (!PushServiceConnection.getInstance().isConnected()) {
            // A running copy hosted by any package signed like this app is preferred; this app's own service is the
            // fallback.
            ComponentName component = findRunningService(context, PushConfig.getServiceClass().getName());
            if (component == null) {
                component = new ComponentName(context.getPackageName(), PushConfig.getServiceClass().getName());
            }
            // At most two tries: the first binds to the chosen service and the second runs only
            // when that service was too old, using this app's own service.
            for (int i = 0; i < 2; i++) {
                Intent intent = new Intent();
                intent.setComponent(component);
                intent.putExtra("packageName", context.getPackageName());
                // bind waits up to about nine seconds for the connection (see
                // PushServiceConnection.bind).
                if (PushServiceConnection.getInstance().bind(context, intent, 10)) {
                    try {
                        double version = PushServiceConnection.getInstance().getService().getVersion();
                        // For example, a service reporting 1.05 triggers a second bind to this
                        // app's copy, while 1.06 or higher ends the loop.
                        if (version < 1.06D) {
                            // Service too old, retry with this app's own service
                            component = new ComponentName(context.getPackageName(), PushConfig.getServiceClass().getName());
                        } else {
                            Logger.info("BindServiceFilter", "Push service connect success", new Object[0]);
                            break;
                        }
                    } catch (Exception e) {
                        Logger.info("BindServiceFilter", "Check push service version exception, %s", new Object[] { e.getMessage() });
                        // A failed version query ends the loop but still lets the message through
                        // to its handler.
                        break;
                    }
                } else {
                    Logger.error("BindServiceFilter", "Push service connect failed", new Object[0]);
                    // Returns without dispatch, so the message is dropped when the service cannot
                    // be bound.
                    return;
                }
            }
        } else {
            Logger.info("BindServiceFilter", "Push service connected", new Object[0]);
        }
        // Also reached when both tries found a service below 1.06; the message goes on with that
        // last binding.
        what.dispatch(data, arg);
    }
}
