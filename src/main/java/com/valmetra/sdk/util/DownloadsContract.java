/*
 * Exposes the download provider's content address as a parsed Uri constant that content observers
 * can register on.
 */
package com.valmetra.sdk.util;

import android.net.Uri;

/**
 * 系统下载管理器的内容地址, 观察它可得到下载进度的变化.
 */
public class DownloadsContract {

	public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
}
