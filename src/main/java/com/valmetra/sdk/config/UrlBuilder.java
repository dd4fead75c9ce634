/*
 * Builds the task wall's start address. The base is the given channel, or the default service's
 * Tasks page when none is given. URL-encoded appKey, userId and deviceId parameters are appended,
 * and the result passes through the servers setting.
 */
package com.valmetra.sdk.config;

import com.jalnovia.mail.business.config.ServerHosts;
import com.valmetra.sdk.util.Constants;
import com.valmetra.sdk.util.StringUtils;

/**
 * 启动任务墙的参数与任务墙地址.
 */
public class UrlBuilder {

	public static final String EXTRA_APP_ID = Constants.EXTRA_APP_KEY;
	public static final String EXTRA_USER_ID = Constants.EXTRA_USER_ID;
	/** 任务墙服务的地址, 以 "?" 结尾, 参数接在其后 */
	public static final String EXTRA_URL = "url";
	/** 任务墙由哪一服务提供: 即 {@link #EXTRA_URL} 的地址 */
	public static final String EXTRA_CHANNEL = EXTRA_URL;

	/**
	 * 任务墙首页: 服务地址 (未给出时为默认服务) 加上应用, 用户与设备参数.
	 */
	public static String buildTaskWallUrl(String userId, String deviceId, String channel) {
		String base = StringUtils.isEmpty(channel) ? Constants.SERVER_URL + "Tasks?" : channel;
		if (!base.endsWith("?") && !base.endsWith("&")) {
			base += base.indexOf('?') < 0 ? "?" : "&";
		}
		return ServerHosts.url(base) + "appKey=" + StringUtils.encode(Constants.appKey) + "&userId="
				+ StringUtils.encode(userId) + "&deviceId=" + StringUtils.encode(deviceId);
	}
}
