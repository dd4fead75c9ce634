/*
 * Holds the task wall's shared settings and builds its service addresses. The mutable static
 * appKey, userId and currentLanguage fields are read by every address builder and by the list
 * adapter. appKey and userId start empty, so addresses built before they are assigned carry empty
 * values. Each address is SERVER_URL plus a path and the URL-encoded appKey and userId, passed
 * through the servers setting.
 */
package com.valmetra.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnovia.mail.business.config.ServerHosts;

import java.util.UUID;

/**
 * 任务墙的参数与服务地址.
 */
public class Constants {

	public static final String EXTRA_APP_KEY = "app_key";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_LANGUAGE = "language";

	/** 简体中文 */
	public static final String LANGUAGE_DEFAULT = "zh_CN";
	/** 繁体中文, 使用任务分类的 _hk 名称 */
	public static final String LANGUAGE_ALTERNATE = "zh_HK";

	/** 任务墙服务 */
	public static final String SERVER_URL = "http://adwall.example/server/service/";

	/**
	 * The adapter compares this with LANGUAGE_ALTERNATE, and any other value shows default names.
	 */
	public static String currentLanguage = LANGUAGE_DEFAULT;
	public static String appKey = "";
	public static String userId = "";

	private static final String PREFERENCES = "com.valmetra.sdk";
	private static final String KEY_USER_ID = "user_id";

	/**
	 * 本机的任务墙用户标识, 第一次使用时生成并保存.
	 */
	public static String loadUserId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String id = sp.getString(KEY_USER_ID, "");
		if (StringUtils.isEmpty(id)) {
			// A random UUID without its dashes gives 32 hex characters; commit writes
			// synchronously, so the id is stored before it is returned.
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_USER_ID, id).commit();
		}
		return id;
	}

	/** 任务分类列表 */
	public static String getCategoryListUrl() {
		return serviceUrl("getCategoryList.do?" + userParams());
	}

	/** 某一分类的任务列表页, id 为 -1 时为全部任务 */
	public static String getCategoryUrl(int id) {
		// For id 5 the path is mobileList.do?category=5&appKey=...&userId=...; the id needs no
		// encoding because it is an int.
		return serviceUrl("mobileList.do?category=" + id + "&" + userParams());
	}

	/** 体验任务完成, 领取奖励 */
	public static String buildUrl(String taskId) {
		return serviceUrl("experience.do?task_id=" + StringUtils.encode(taskId) + "&" + userParams());
	}

	/** 下载任务提交 */
	public static String getSubmitUrl(String taskId) {
		return serviceUrl("submit.do?task_id=" + StringUtils.encode(taskId) + "&" + userParams());
	}

	/** 签到任务, 领取签到奖励 */
	public static String getSignInUrl(String taskId) {
		return serviceUrl("signIn.do?task_id=" + StringUtils.encode(taskId) + "&" + userParams());
	}

	private static String userParams() {
		return "appKey=" + StringUtils.encode(appKey) + "&userId=" + StringUtils.encode(userId);
	}

	private static String serviceUrl(String path) {
		return ServerHosts.url(SERVER_URL + path);
	}
}
