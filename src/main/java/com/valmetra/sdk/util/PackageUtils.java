/*
 * Checks whether a package is installed by asking the package manager for its info. A null or
 * empty name gives false, and so does a lookup that is not found.
 */
package com.valmetra.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

	public static boolean isInstalled(Context context, String packageName) {
		if (StringUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
