/*
 * Stores a pushed message Bundle in the "BIRTH_DAY" SharedPreferences file and rebuilds it later.
 * It also checks whether a given activity class is on top of the foreground task.
 * saveMessageBundle and loadMessageBundle use the same key names. They flatten and restore a
 * two-level nesting: top-level title, content and messageId, an "extras" bundle, and a
 * "WAPVIEWCUSTOM" bundle inside extras. An empty messageId means no message is stored: saving null
 * writes one, and loading returns null while it stays empty.
 */
package com.jalnovia.mail.ui.mainpage.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

/**
 * 生日消息存储辅助工具
 */
public class BirthdayMessageStore {
	/**
	 * 判断指定activity是否处于栈顶
	 * @param context 上下文
	 * @param activityClass activity字符串
	 * @return 是否处于栈顶
	 */
	public static boolean isTopActivity(Context context, String activityClass) {
		// Stays false when the context is null, the class name is empty or no task is reported.
		boolean isTop = false;
		
		if (context != null && !TextUtils.isEmpty(activityClass)) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Asks for just the most recent task; its topActivity is the activity in front.
			List<RunningTaskInfo> list = am.getRunningTasks(1);
			if (list != null && list.size() > 0) {
				ComponentName componentName = list.get(0).topActivity;
				String topActivity = componentName.getClassName();
				// Compares against the fully qualified class name, so a simple class name never
				// matches.
				if (activityClass.equals(topActivity)) { // 处于栈顶
					isTop = true;
				}
			}
		}
		
		return isTop;
	}	
	
	/**
	 * 保存消息数据
	 * @param context 上下文
	 * @param bundle 消息
	 */
	public static void saveMessageBundle(Context context, Bundle bundle) {
		SharedPreferences preferences = context.getSharedPreferences("BIRTH_DAY", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Only messageId is cleared; the other keys keep their old values, but loadMessageBundle
		// ignores them because it checks messageId first.
		if (bundle == null) {
			editor.putString("messageId", "");
			editor.commit();
		} else {
			editor.putString("title", bundle.getString("title"));
			editor.putString("content", bundle.getString("content"));
			editor.putString("messageId", bundle.getString("messageId"));
			
			// The bundle must hold an "extras" bundle with a nested "WAPVIEWCUSTOM" bundle; both
			// are used without a null check, and a throw here comes before commit, so nothing from
			// this call is saved.
			Bundle extra = bundle.getBundle("extras");
			editor.putString("JUMPURL", extra.getString("JUMPURL"));
			editor.putString("JUMPTYPE", extra.getString("JUMPTYPE"));
			editor.putString("accountName", extra.getString("accountName"));
			editor.putString("JUMPUINAME", extra.getString("JUMPUINAME"));
			editor.putString("BUSINESSNAME", extra.getString("BUSINESSNAME"));
			editor.putString("ISSHOWTITLE", extra.getString("ISSHOWTITLE"));
			
			Bundle wapCustom = extra.getBundle("WAPVIEWCUSTOM");
			editor.putString("VIEWALPHA", wapCustom.getString("VIEWALPHA"));
			editor.putString("VIEWCOLOR", wapCustom.getString("VIEWCOLOR"));
			editor.putString("NAVVIEWALPHA", wapCustom.getString("NAVVIEWALPHA"));
			editor.putString("NAVVIEWCOLOR", wapCustom.getString("NAVVIEWCOLOR"));

			// commit writes synchronously, so a loadMessageBundle right after this call sees the
			// new values.
			editor.commit();
		}
	}
	
	/**
	 * 载入消息数据
	 * @param context 上下文
	 * @return 消息
	 */
	public static Bundle loadMessageBundle(Context context) {
		Bundle bundle = null;
		
	    SharedPreferences preferences = context.getSharedPreferences("BIRTH_DAY", Context.MODE_PRIVATE);
	    // messageId gates the whole load: if it is absent or empty, the method returns null.
	    String messageId = preferences.getString("messageId", "");
	    
	    if (!TextUtils.isEmpty(messageId)) {
	    	bundle = new Bundle();
	    	
	    	// Absent keys come back as "", so the rebuilt bundle holds "" wherever the saved
	    	// bundle held null.
	    	String title = preferences.getString("title", "");
	    	bundle.putString("title", title);
	    	
	    	String content = preferences.getString("content", "");
	    	bundle.putString("content", content);
	    	
	    	bundle.putString("messageId", messageId);
	    	
	    	// Rebuilds the same nesting that saveMessageBundle reads, so a loaded bundle can be
	    	// saved again as is.
	    	Bundle extra = new Bundle();
	    	extra.putString("JUMPURL", preferences.getString("JUMPURL", ""));
	    	extra.putString("JUMPTYPE", preferences.getString("JUMPTYPE", ""));
	    	extra.putString("accountName", preferences.getString("accountName", ""));
	    	extra.putString("JUMPUINAME", preferences.getString("JUMPUINAME", ""));
	    	extra.putString("BUSINESSNAME", preferences.getString("BUSINESSNAME", ""));
	    	extra.putString("ISSHOWTITLE", preferences.getString("ISSHOWTITLE", ""));
	    	
	    	Bundle bundleCustom = new Bundle();
	    	bundleCustom.putString("VIEWALPHA", preferences.getString("VIEWALPHA", ""));
	    	bundleCustom.putString("VIEWCOLOR", preferences.getString("VIEWCOLOR", ""));
	    	bundleCustom.putString("NAVVIEWALPHA", preferences.getString("NAVVIEWALPHA", ""));
	    	bundleCustom.putString("NAVVIEWCOLOR", preferences.getString("NAVVIEWCOLOR", ""));
	    	extra.putBundle("WAPVIEWCUSTOM", bundleCustom);
	    	
	    	bundle.putBundle("extras", extra);  
	    }		
	    
	    return bundle;
	}
}
