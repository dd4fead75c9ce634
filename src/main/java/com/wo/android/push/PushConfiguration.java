/*
 * Holds the push SDK's fixed settings and the switches read from saved preferences. The static
 * initializer fills in PushConfig once, the first time this class is used: organization
 * identifier, public and internal router hosts, push center addresses, and the service and
 * receiver classes. applyModes copies the stored debug and development flags into PushConfig and
 * the logger each time a component starts work.
 */
package com.wo.android.push;

import android.content.Context;

import com.jalnovia.android.util.Logger;
import com.jalnovia.android.common.util.RuntimeInfo;
import com.jalnovia.android.push.PushConfig;
import com.jalnovia.android.push.core.AppPreferences;

/**
 * 推送配置。
 * <p>
 * 
 * 配置Push的一些选项，如是否调试模式等。
 */
public class PushConfiguration {
	private class CoreConfiguration extends PushConfig {

	}

	static {
		// Runs on first use of this class, so any call to getAction or applyModes already finds
		// these values set.
		PushConfig.setOrganizationIdentifier("com.wo");
		PushConfig.setServerIpRouterHost("push-router.example", 5556); // 公网服务地址
		PushConfig.setServerIpRouterDevelopmentHost("10.1.1.102", 5688); // 内网服务地址
		PushConfig.setPushCenterAddress("http://push-center.example:8088"); // 公网推送中心
		PushConfig.setPushCenterDevelopmentAddress("http://10.1.1.102:8087/PushCenter/");
		PushConfig.setServiceClassName(PushService.class);
		PushConfig.setReceiverClass(PushReceiver.class);
		RuntimeInfo.setEnabled(true);
	}

	protected static String getAction(Object... keys) {
		return PushConfig.formatAction(keys);
	}

	/**
	 * 根据保存的偏好设置应用调试模式和开发模式。
	 */
	protected static void applyModes(Context context) {
		// Debug mode also sets the logger level to 0; otherwise it is set to Integer.MAX_VALUE.
		if (AppPreferences.getInstance(context).isDebugMode()) {
			PushConfig.enableDebugMode(true);
			Logger.setLevel(0);
		} else {
			PushConfig.enableDebugMode(false);
			Logger.setLevel(Integer.MAX_VALUE);
		}
		if (AppPreferences.getInstance(context).isDevelopmentMode()) {
			PushConfig.enableDevelopmentMode(true);
		} else {
			PushConfig.enableDevelopmentMode(false);
		}
	}

	/**
	 * 设置调试模式。
	 */
	public static void enableDebugMode(Context context, boolean enabled) {
		// Only the stored preference changes here; it takes effect at the next applyModes call.
		AppPreferences.getInstance(context).setDebugMode(enabled);
	}
}
