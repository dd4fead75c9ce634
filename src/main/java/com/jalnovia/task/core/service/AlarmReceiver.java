/*
 * Receives the task reminder broadcast and turns it into a status bar notification. onReceive
 * checks the action, logs the task guid extra, and calls createNotification. createNotification
 * takes its tap action from getTaskListIntent, which opens the task list screen. The flags it
 * passes depend on the platform level.
 */
package com.jalnovia.task.core.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jalnovia.task.R;
import com.jalnovia.task.core.util.Logger;
import com.jalnovia.task.ui.TaskListActivity;

/**
 * 广播接受者，接收任务提醒<br/>
 */
public class AlarmReceiver extends BroadcastReceiver {

	public static final String ACTION_TASK_REMIND = "com.jalnovia.task.core.receiver.task_remind";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored, so no notification is shown for them.
		if (ACTION_TASK_REMIND.equals(intent.getAction())) {
			Logger.i("提醒, guid:" + intent.getStringExtra("task_guid"));
			this.createNotification(context);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void createNotification(Context context) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The pending intent below adds FLAG_IMMUTABLE only on API 23 and later, where that flag
		// exists; older levels get FLAG_UPDATE_CURRENT alone.
		NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
		
		// 用户自定义跳转页面
		PendingIntent pendingIntent = this.getTaskListIntent(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

		// 设置通知的必要属性
		notiBuilder
				.setContentTitle("您的任务提醒时间到了")
				.setContentText("点击跳转任务管理页面")
				.setContentIntent(pendingIntent)
				.setTicker("您的任务提醒时间到了")
				.setWhen(System.currentTimeMillis())
				.setPriority(NotificationCompat.PRIORITY_DEFAULT).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_VIBRATE)
				.setSmallIcon(R.drawable.ic_launcher);

		// Every reminder is posted with id 0, so a new reminder replaces one that is still showing
		// instead of adding a second entry.
		manager.notify(0, notiBuilder.build());
	}
	
	public PendingIntent getTaskListIntent(Context context, int whichFlag) {
		Intent intent = new Intent(context, TaskListActivity.class);
		// With SINGLE_TOP, a task list screen already on top receives the intent again instead of
		// a new copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 1 with FLAG_UPDATE_CURRENT means repeated calls reuse one pending intent
		// and refresh its extras.
		return PendingIntent.getActivity(context, 1, intent, whichFlag);
	}
}
