/*
 * Schedules and cancels per-task reminder alarms. markTaskRemind stores the reminder time through
 * the task business, then sets an RTC_WAKEUP alarm whose broadcast targets AlarmReceiver.
 * Cancelling rebuilds an equivalent PendingIntent so that AlarmManager can match it. The task's
 * database row id serves as the request code, so scheduling and cancelling must resolve the same
 * id. On task deletion the row id carried by the event is used directly rather than looked up.
 */
package com.jalnovia.task.core.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.jalnovia.task.core.BusinessFactory;
import com.jalnovia.task.core.IAlarmBusiness;
import com.jalnovia.task.core.ITaskBusiness;
import com.jalnovia.task.core.WoTaskApplication;
import com.jalnovia.task.core.service.AlarmReceiver;

public class AlarmBusinessImpl extends BaseBusinessImpl implements IAlarmBusiness, OnTaskDeleteEvent {

    public static final String INTENT_TASKGUID = "task_guid";
    private Context mContext;
    private ITaskBusiness mTaskBusiness;
    private AlarmManager mAlarmManager;

    public AlarmBusinessImpl() {
        mContext = WoTaskApplication.getInstance();
        mTaskBusiness = (ITaskBusiness) BusinessFactory.getProxy(ITaskBusiness.class);
        mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        // The instance receives task-delete events only after it is constructed and registered
        // here.
        super.registerListener(OnTaskDeleteEvent.class, this);
        // 注册广播
        BroadcastReceiver alarmReceiver = new AlarmReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalnovia.task.core.receiver.task_remind");
        // 注册 IntentFilter
        mContext.registerReceiver(alarmReceiver, intentFilter);
    }

    @Override
    public void markTaskRemind(String taskGuid, long remindAt) {
        mTaskBusiness.markRemind(taskGuid, remindAt);

        Intent intent = new Intent();
        intent.setAction("com.jalnovia.task.core.receiver.task_remind");
        intent.putExtra(INTENT_TASKGUID, taskGuid);
        intent.setClass(mContext, AlarmReceiver.class);
        // PendingIntent identity depends on action, component and request code, but not on extras.
        // Using the row id as the request code therefore gives each task its own alarm slot, and
        // FLAG_CANCEL_CURRENT replaces a task's earlier alarm along with its extras.
        int hashCode = mTaskBusiness.getTaskRowIdAsDB(taskGuid);
        PendingIntent pendintIntent = PendingIntent.getBroadcast(mContext, hashCode, intent, PendingIntent.FLAG_CANCEL_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        // remindAt is wall-clock milliseconds since the epoch, which RTC_WAKEUP expects; the
        // device is woken when it fires.
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, remindAt, pendintIntent);
    }

    @Override
    public void cancelTaskRemind(String taskGuid) {

        int hashCode = mTaskBusiness.getTaskRowIdAsDB(taskGuid);
        cancelTaskRemind(hashCode);
    }

    @Override
    public void onTaskDelete(String taskGuid, int rowId) {
        cancelTaskRemind(rowId);
    }

    /**
     * No guid extra is needed here, because extras play no part in PendingIntent matching; action,
     * component and request code alone match the alarm set in markTaskRemind.
     */
    private void cancelTaskRemind(int hashCode) {
        Intent intent = new Intent();
        intent.setAction("com.jalnovia.task.core.receiver.task_remind");
        intent.setClass(mContext, AlarmReceiver.class);
        PendingIntent pendintIntent = PendingIntent.getBroadcast(mContext, hashCode, intent, PendingIntent.FLAG_CANCEL_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        mAlarmManager.cancel(pendintIntent);
    }

}
