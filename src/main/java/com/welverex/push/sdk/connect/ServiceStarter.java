/*
 * Starts MmsService through a single shared instance whenever a check by class name finds it is
 * not already running.
 */
package com.welverex.push.sdk.connect;

import android.content.Context;
import android.content.Intent;

import com.welverex.push.core.util.app.AppUtils;
import com.welverex.push.sdk.service.MmsService;

public class ServiceStarter {

    private static ServiceStarter instance;

    private Context context;

    private ServiceStarter(Context context) {
        super();
        this.context = context;
    }

    public static ServiceStarter getInstance(Context context) {
        if (instance == null) {
            // The context passed on the first call is kept for the instance's lifetime; contexts
            // given on later calls are ignored.
            instance = new ServiceStarter(context);
        }

        return instance;
    }

    public void ensureServiceRunning() {
        String serviceName = MmsService.class.getName();
        boolean running = AppUtils.isServiceRunning(context, serviceName);
        // startService is issued only when the service is not reported running, so repeated calls
        // do not start it again.
        if (!running) {
            // 启动服务
            Intent service = new Intent(context, MmsService.class);
            context.startService(service);
        }
    }
}
