package com.jalnovia.mail.ui.mainpage.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version as the package manager knows it.
 */
public class VersionUtil {

	/** The versionName of the app's package, or "" when it cannot be read. */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
