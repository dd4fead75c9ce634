package cn.wo.mail.framework.core.util;

import android.content.Context;

import cn.wo.mail.framework.core.config.Config;
import cn.wo.mail.framework.core.net.DeviceInfo;

/**
 * Runs on the engine thread once the engine is ready: starts the network monitor when it is enabled.
 */
public class CoreInitializer {
    private static CoreInitializer instance;

    public static CoreInitializer getInstance() {
        if (instance == null) {
            instance = new CoreInitializer();
        }
        return instance;
    }

    public void init(Context context) {
        if (Config.isNetMonitorEnabled()) {
            DeviceInfo.getInstance().init(context);
        }
    }
}
