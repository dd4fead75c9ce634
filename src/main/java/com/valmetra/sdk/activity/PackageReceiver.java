/*
 * The system's package-added broadcast is checked, and message 5 goes to the detail page's handler
 * only when the new package matches the one awaited.
 */
package com.valmetra.sdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * 应用安装完成: 安装的是当前下载任务的应用时, 通知任务详情页开始体验 (消息 5).
 */
public class PackageReceiver extends BroadcastReceiver {

	/** 任务详情页的 handler, 开始下载时设置 */
	static Handler handler;
	/** 等待安装的应用包名 */
	static String packageName;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || intent.getData() == null) {
			return;
		}
		// For this broadcast the data is a "package:" URI, and its scheme-specific part is the
		// package name.
		String added = intent.getData().getSchemeSpecificPart();
		if (handler != null && added != null && added.equals(packageName)) {
			handler.sendEmptyMessage(5);
		}
	}
}
