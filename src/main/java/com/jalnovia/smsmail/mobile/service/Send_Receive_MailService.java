/*
 * Runs as an Android service that coordinates mail sending, mail receiving and attachment
 * downloading, each on its own worker thread. onCreate registers four broadcast receivers. A
 * "mailoperate" broadcast is routed to startSend, startReceive or startReceiveAttachment, which
 * check synchronized busy flags before starting a thread on one of the stored runnables. A
 * "stopAction" broadcast only raises the stopped flag in the application's UI map, and each start
 * method clears that flag again. Progress and result codes go back to the UI through
 * sendUiBroadcast or sendUiBroadcastLong.
 */
package com.jalnovia.smsmail.mobile.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;
import com.jalnovia.db.ConfigManager;

public class Send_Receive_MailService extends Service {

	private static final String TAG = "eee";
	/** Held by this app alone (signature level): only it may send the BOM reset broadcast. */
	static final String BOM_PERMISSION = "com.jalnovia.android.permission.BOM_RESET";

	/**
	 * Notification counters; within this class they are only ever reset to zero, by the
	 * clear-notification and BOM receivers, and they are read or written without synchronization.
	 */
	public int unreadCount;

	public int pendingCount;

	private BroadcastReceiver mailOperateReceiver;

	private BroadcastReceiver stopActionReceiver;

	/**
	 * Each runnable is created once per service instance, and every new Thread started for that
	 * operation runs the same object.
	 */
	private Runnable receiveMailRunnable = new ReceiveMailRunnable(this);

	private Runnable receiveAttachmentRunnable = new ReceiveAttachmentRunnable(
			this);

	private Runnable sendMailRunnable = new SendMailRunnable(this);

	/**
	 * Only startSend sets sendState to 1, when a receive is running, and only startReceive sets
	 * receiveState to 1; nothing in this class starts the deferred operation later.
	 */
	private int sendState;// 发送状态：-1 初始，0 发送中，1 接收进行中时请求发送
	private int receiveState;// 接收状态：-1 初始，0 接收中，1 发送进行中时请求接收

	/**
	 * The three busy flags are accessed only through the synchronized accessors; this class sets
	 * them true when starting a worker thread and false only in onCreate.
	 */
	private boolean sending;

	private boolean receiving;

	private boolean attachReceiving;// 接收附件状态

	private BroadcastReceiver clearNotifReceiver;

	private BroadcastReceiver bomReceiver;

	/**
	 * Taken from the "download" extra of a mailoperate broadcast that has no operation string; it
	 * is 0 when that extra is absent.
	 */
	long downloadSize;// 下载附件大小

	/**
	 * These three fields are copied from the application's keys in onStart and stay null until
	 * then, so an operation broadcast arriving earlier matches neither key and is ignored.
	 */
	String sendAction;

	String receiveAction;

	String attachAction;

	/**
	 * These tasks are rebuilt on every onStart; this class only constructs them.
	 */
	MailSendTask mailSendTask;

	MailReceiveTask mailReceiveTask;

	MailSyncTask mailSyncTask;

	/**
	 * Set from the "isPushSMS" extra on each receive request; when it is true, a duplicate receive
	 * request skips the -111 UI broadcast.
	 */
	boolean isPushSms;

	/**
	 * The static field is assigned on the first onStart and then kept for the life of the process.
	 */
	public static ServiceUtilApplication serviceUtil;

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	@Override
	public void onCreate() {// 只在第一次初始化调用
		super.onCreate();
		// The flags are reset before any receiver is registered, so the first broadcast sees every
		// operation idle.
		setReceiveState(-1);
		setSendState(-1);
		setReceiving(false);
		setSending(false);
		setAttachReceiving(false);

		/*
		 * 启动时 注册mailOperateReceiver
		 */
		mailOperateReceiver = new MailOperateBroadcastReceiver(this);
		IntentFilter mailOperateFilter = new IntentFilter(
				"mailoperate");
		registerReceiver(mailOperateReceiver, mailOperateFilter);

		stopActionReceiver = new StopActionBroadcastReceiver(this);
		IntentFilter stopActionFilter = new IntentFilter("stopAction");
		registerReceiver(stopActionReceiver, stopActionFilter);

		clearNotifReceiver = new ClearNotifBroadcastReceiver(this);
		IntentFilter clearNotifFilter = new IntentFilter(
				"Send_Receive_MailService_Notification");
		registerReceiver(clearNotifReceiver, clearNotifFilter);

		bomReceiver = new BOMBroadcastReceiver(this);
		IntentFilter BOMFilter = new IntentFilter("BOMSMS_BOMSMS");
		// With a receiver permission, Android delivers only broadcasts from senders that hold
		// BOM_PERMISSION.
		registerReceiver(bomReceiver, BOMFilter, BOM_PERMISSION, null);
		setForeground(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each of the four receivers registered in onCreate is removed here, so a stopSelf from
		// the BOM receiver also ends broadcast handling.
		unregisterReceiver(mailOperateReceiver);
		unregisterReceiver(stopActionReceiver);
		unregisterReceiver(clearNotifReceiver);
		unregisterReceiver(bomReceiver);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// onStart runs for every startService call, so the keys are reread each time.
		sendAction = ((ServiceUtilApplication) getApplication()).sendKey;
		receiveAction = ((ServiceUtilApplication) getApplication()).receiveKey;
		attachAction = ((ServiceUtilApplication) getApplication()).attachKey;

		mailSendTask = new MailSendTask(Send_Receive_MailService.this);
		mailSyncTask = new MailSyncTask(Send_Receive_MailService.this);
		mailReceiveTask = new MailReceiveTask(Send_Receive_MailService.this);

		try {
			if (serviceUtil == null) {
				serviceUtil = (ServiceUtilApplication) getApplication();
				Log
						.d(TAG,
								"Send_Receive_Mail onStart:::serviceUtil = (ServiceUtil) getApplication()");
			}

			if (serviceUtil == null) {
				serviceUtil = new ServiceUtilApplication();
				Log
						.d(TAG,
								"Send_Receive_Mail onStart:::serviceUtil = new ServiceUtil()");
			}

		} catch (Exception ex) {
			Log.d(TAG, "Send_Receive_Mail onStart:::" + ex.getMessage());
		}
	}

	void sendUiBroadcast(final String ACTION, final boolean isActionStop,
			final int responseCode, final int total, final int succeed) {
		Log.e(TAG, ACTION + "---backUI---" + responseCode);
		
		ServiceUtilApplication sap = ((ServiceUtilApplication) getApplication());
		// When showErrorToast reports true, the intent carries only the response code, so
		// receivers must cope with missing "isActionStop", "total" and "succeed" extras.
		if (sap.showErrorToast(responseCode, false))
		{
			Intent i = new Intent(ACTION);
			Bundle b = new Bundle();
			b.putInt(sap.connectKey, responseCode);
			i.putExtras(b);
			sendBroadcast(i);
		} else
		{
			
			Intent i = new Intent(ACTION);
			Bundle b = new Bundle();
			b.putInt(sap.connectKey, responseCode);
			b.putBoolean("isActionStop", isActionStop);
			b.putInt("total", total);
			b.putInt("succeed", succeed);
			i.putExtras(b);
			sendBroadcast(i);
		} 
	}

	/**
	 * 以long型广播进度
	 */
	void sendUiBroadcastLong(String ACTION, boolean isActionStop,
			int responseCode, long total, long succeed) {
		Log.e(TAG, ACTION + "---backUI---" + responseCode);
		ServiceUtilApplication sap = ((ServiceUtilApplication) getApplication());
		if (sap.showErrorToast(responseCode, false))
		{
			Intent intent = new Intent(ACTION);
			Bundle bundle = new Bundle();
			bundle.putInt(sap.connectKey, responseCode);
			intent.putExtras(bundle);
			sendBroadcast(intent);
		} else
		{
		Intent intent = new Intent(ACTION);
		Bundle bundle = new Bundle();

		bundle.putInt(((ServiceUtilApplication) getApplication()).connectKey,
				responseCode);

		bundle.putBoolean("isActionStop", isActionStop);

		bundle.putLong("total", total);

		bundle.putLong("succeed", succeed);

		intent.putExtras(bundle);
		sendBroadcast(intent);
		}
	}

	/**
	 * 邮件发送处理
	 */
	final void startSend() {
		Log.d("eee", "start send begin");
		// 如果正在接收附件，停止发送并且返回提示
		if (isAttachReceiving()) {
			showToast("正在接收附件，请稍后。", true);
		} else {
			if (isSending()) {// 发送邮件正在处理，剔除
				showToast("正在发送邮件中...", true);
			} else {
				if (isReceiving()) {// 正在接收邮件
					setSendState(1);
				}
				else {
					showToast("启动邮件发送成功", true);
					((ServiceUtilApplication) getApplication()).getUiMap()
							.setStopped(false);// 开始处理，重置stop状态为false
					setSendState(0);
					// 将发送线程挂起到状态正在发送，并处理发送邮件
					setSending(true);
					Log.d("eee", "handler sendmail");
					new Thread(sendMailRunnable).start();
				}
			}
		}

  	}

	/**
	 * 显示短消息提示.
	 */
	private void showToast(String text, boolean isShort) {

		// The loop body runs exactly once, and isShort is never consulted, so every toast uses
		// LENGTH_SHORT.
		for (int i = 0; i < 1; i++) {
			Toast.makeText(
					getBaseContext(),
					text,
					Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 邮件接收处理
	 */
	final void startReceive() {
		// 如果正在接收附件，返回提示
		if (isAttachReceiving()) {
			showToast("正在接收附件，请稍后。", true);
		} else {
			// A repeated receive request tells the UI, with code -111 and isActionStop true, that
			// nothing new was started, unless the request came from a push SMS.
			if (isReceiving()) {// 正在接收时，点击不起作用
				if (!isPushSms) {
					sendUiBroadcast(receiveAction, true, -111, 0, 0);
				}
				showToast("正在接收邮件中...", true);
			} else {
				if (isSending()) {
					setReceiveState(1);
				} else {
					
					showToast("启动邮件接收成功", true);
					((ServiceUtilApplication) getApplication()).getUiMap()
							.setStopped(false);// 开始处理，重置stop状态为false
					setReceiveState(0);
					setReceiving(true);
					new Thread(receiveMailRunnable).start();
				}

			}
		}
	}

	synchronized void setSendState(int state) {
		sendState = state;
	}

	/**
	 * 接纳附件
	 */
	final void startReceiveAttachment() {
		/*
		 * 如果正在接收附件，停止发送并且返回提示
		 */
		if (isAttachReceiving()) {
			showToast("正在接收附件，请稍后。", true);
			return;
		}
		// 如果正在接收邮件，暂时停止接收附件
		if (isReceiving()) {
			showToast("正在接收邮件中,请稍后。", true);
			return;
		}
		// 如果正在发送邮件，暂时停止接收附件
		if (isSending()) {
			showToast("正在发送邮件中,请稍后。", true);
			return;
		}
		setAttachReceiving(true);
		showToast("启动接收附件成功", true);
		
		((ServiceUtilApplication) getApplication()).getUiMap().setStopped(false);
		// 处理接收并下载附件
		new Thread(receiveAttachmentRunnable).start();
	}

	/**
	 * These accessors synchronize on the service instance, so worker threads and the main thread
	 * see each other's flag changes.
	 */
	final synchronized void setAttachReceiving(boolean attachReceiving) {
		this.attachReceiving = attachReceiving;
	}

	synchronized void setReceiveState(int state) {
		receiveState = state;
	}

	synchronized void setSending(boolean sending) {
		this.sending = sending;
	}

	synchronized void setReceiving(boolean receiving) {
		this.receiving = receiving;
	}

	private synchronized boolean isReceiving() {
		return receiving;
	}

	final synchronized int getSendState() {
		return sendState;
	}

	final synchronized int getReceiveState() {
		return receiveState;
	}

	private synchronized boolean isSending() {
		return sending;
	}

	private synchronized boolean isAttachReceiving() {
		return attachReceiving;
	}

	static class MailOperateBroadcastReceiver extends BroadcastReceiver
	{

		final Send_Receive_MailService service;

		public void onReceive(Context context, Intent intent)
		{
			Log.d("eee", "Send_Receive_Mail Receive mailoperate");
			// Example dispatch: operation equal to sendAction calls startSend; equal to
			// receiveAction reads isPushSMS and then calls startReceive; any other string is
			// ignored; a missing string starts an attachment download with the "download" size.
			if(intent.getAction().equals("mailoperate"))
			{
				((ServiceUtilApplication)service.getApplication()).updateServerIp();
				Bundle extras = intent.getExtras();
				String operation = extras.getString("mailoperate");
				if(operation != null)
				{
					if(operation.equals(service.sendAction))
					{
						Log.d("eee", "send operation");
						service.startSend();
					} else
					if(operation.equals(service.receiveAction))
					{
						Log.d("eee", "receive operation");
						service.isPushSms = extras.getBoolean("isPushSMS", false);
						service.startReceive();
					}
				}
				else
				{
					service.downloadSize = extras.getLong("download");
					service.startReceiveAttachment();
				}
			}
		}

		MailOperateBroadcastReceiver(Send_Receive_MailService service)
		{
			super();
			this.service = service;
		}
	}

	static class StopActionBroadcastReceiver extends BroadcastReceiver
	{

		final Send_Receive_MailService service;

		public void onReceive(Context context, Intent intent)
		{
			if(intent.getAction().equals("stopAction"))
			{
				Log.e("eee", "UI------stopAction");
				ServiceUtilApplication sa = (ServiceUtilApplication)service.getApplication();
				UiMessageMap uiMap = sa.getUiMap();
				// Only the shared stop flag changes here; the busy flags stay set.
				uiMap.setStopped(true);
			}
		}

		StopActionBroadcastReceiver(Send_Receive_MailService service)
		{
			super();
			this.service = service;
		}
	}

	static class ClearNotifBroadcastReceiver extends BroadcastReceiver
	{

		final Send_Receive_MailService service;

		public void onReceive(Context context, Intent intent)
		{
			if(intent.getAction().equals("Send_Receive_MailService_Notification"))
			{
				// Both counters go to zero without cancelling any notification.
				service.unreadCount = 0;
				service.pendingCount = 0;
			}
		}

		ClearNotifBroadcastReceiver(Send_Receive_MailService service)
		{
			super();
			this.service = service;
		}
	}

	static class BOMBroadcastReceiver extends BroadcastReceiver {

		final Send_Receive_MailService service;

		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("BOMSMS_BOMSMS")) {
				Log.e("eee", "ReceiverBroadcast BOM_SMS");
				// The reset sequence zeroes the counters, cancels notification id -100, asks the
				// service to stop, marks the configuration for reset, and then broadcasts three
				// close signals.
				service.unreadCount = 0;
				service.pendingCount = 0;
				((NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(-100);
				// stopSelf does not end this method; the remaining steps still run, and onDestroy
				// follows afterwards.
				service.stopSelf();
				Log.e("eee", "ReceiverBroadcast BOM_SMS---stopSelf");
				ConfigManager mdbHelper = null;
				try
				{
					mdbHelper = ((ServiceUtilApplication)service.getApplication()).getMdbHelper();
					// release is called after setReset on success, and in the catch block when
					// either call throws and a helper was obtained.
					mdbHelper.setReset(true);
					mdbHelper.release();
					Log.e("eee", "ReceiverBroadcast BOM_SMS---initMDB");
				}
				catch(Exception e)
				{
					if(mdbHelper != null)
						mdbHelper.release();
				}
				// These broadcasts are sent even when the configuration reset failed.
				Intent closeSelfIntent = new Intent("NewPushMailToBroadcastCloseSelf");
				service.sendBroadcast(closeSelfIntent);
				Intent resetIntent = new Intent("ResetActivityClose");
				service.sendBroadcast(resetIntent);
				Intent systemSettingIntent = new Intent("systemSetting");
				systemSettingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				service.sendBroadcast(systemSettingIntent);
				Log.e("eee", "ReceiverBroadcast BOM_SMS---BroadcastCloseSelf&&ResetActivityClose");
			}
		}

		BOMBroadcastReceiver(Send_Receive_MailService service)
		{
			super();
			this.service = service;
		}
	}
}
