/*
 * Reads and writes account and flag values in the private SharedPreferences file "PushOAuth". Each
 * method catches any exception and logs it through LogUtils with the DEBUG flag instead of
 * throwing.
 */
package com.welverex.push.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.welverex.push.config.BaseInfo;
import com.welverex.push.util.log.LogUtils;

public class SharedPrefUtils {
	private final static Boolean DEBUG = BaseInfo.DEBUG;
	
	public static String getLinkAccount(Context ctx){
		// Stays null only when reading throws; a missing key yields "" instead.
		String linkAccount = null;
		try {
			SharedPreferences pref = ctx.getSharedPreferences("PushOAuth",
					ctx.MODE_PRIVATE);
			linkAccount = pref.getString("linkAccount", "");
		} catch (Exception e) {
			LogUtils.logError("SharedPrefercenUtils", e.getMessage(), DEBUG);
		}
		return linkAccount;
	}
	
	public static String getApiKey(Context ctx){
		String apiKey = null;
		try {
			SharedPreferences pref = ctx.getSharedPreferences("PushOAuth", Context.MODE_PRIVATE);
			apiKey = pref.getString("apiKey", "");
		} catch (Exception e) {
			LogUtils.logError("SharedPrefercenUtils", e.getMessage(), DEBUG);
		}
		return apiKey;
	}
	
	public static void setLinkAccount(Context ctx, String str){
		try {
			SharedPreferences pref = ctx.getSharedPreferences("PushOAuth", Context.MODE_PRIVATE);
			// commit writes synchronously, and its boolean result is not checked.
			pref.edit().putString("linkAccount", str).commit();
		} catch (Exception e) {
			LogUtils.logError("SharedPrefercenUtils", e.getMessage(), DEBUG);
		}
	}

	public static int getIsDelete(Context ctx){
		int i = 0;
		try {
			SharedPreferences pref = ctx.getSharedPreferences("PushOAuth", Context.MODE_PRIVATE);
			// A missing key reads as 0, the same result as when reading throws.
			i = pref.getInt("isDelete", 0);
		} catch (Exception e) {
			LogUtils.logError("SharedPrefercenUtils", e.getMessage(), DEBUG);
		}
		return i;
	}
	
	public static void setIsDelete(Context ctx, int i){
		try {
			SharedPreferences pref = ctx.getSharedPreferences("PushOAuth", Context.MODE_PRIVATE);
			// Here the preferences object is checked for null before editing, while setLinkAccount
			// calls edit directly.
			if (pref != null) {
				SharedPreferences.Editor edit = pref.edit();
				// putInt only stages the change; nothing is stored until commit.
				edit.putInt("isDelete", i);
				edit.commit();
			}
		} catch (Exception e) {
			LogUtils.logError("SharedPrefercenUtils", e.getMessage(), DEBUG);
		}
	}
	
}
