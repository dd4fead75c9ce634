package com.jalnovia.smsmail.mobile.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class EnvironmentBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("fff", "Environment::::"+intent.getAction());
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfoList = manager.getRunningTasks(300);
		
		for(ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfoList)
		{
			if(runningTaskInfo.topActivity.getPackageName().startsWith("com.jalnovia") || runningTaskInfo.baseActivity.getPackageName().startsWith("com.jalnovia"))
			{	
				if(!intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)){
					context.startService(new Intent(context,EnvironmentService.class));
				}
			}
		}
	}

}
