/*
 * Handles the push client's broadcasts in one receiver: subscription changes for a push node,
 * incoming push messages, restart triggers and taps on the notifications it posts. An incoming
 * message is parsed into a PushMessage, checked against the installed apps, then shown as a
 * notification or forwarded as a pass-through broadcast to the target app's package. The tap
 * intent of each notification it builds points back to this same receiver with action
 * com.platform.messagehandle, where the click is reported to the server before the page, app or
 * download is opened. The static msgCode counter is shared by all calls and gives every tap
 * PendingIntent its own request code.
 */
package com.valvalio.openplatform.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.valvalio.openplatform.entity.DownloadMessage;
import com.valvalio.openplatform.entity.PageMessage;
import com.valvalio.openplatform.entity.PushMessage;
import com.valvalio.openplatform.listener.WoPushPlatformManager;
import com.valvalio.openplatform.utils.LogUtil;
import com.valvalio.openplatform.utils.ParamsUtil;

import java.util.Random;

//订阅节点成功广播接受者
//收到订阅广播就去订阅通道
public class SubNodeReciver extends BroadcastReceiver {
	
	/**
	 * Request code for the tap PendingIntents, cycling through 1 to 100; distinct codes keep up to
	 * 100 recent notifications from sharing one PendingIntent, whose extras FLAG_UPDATE_CURRENT
	 * would otherwise overwrite.
	 */
	private static int msgCode = 0; 
	
	
	/**
	 * Lights the screen for an incoming message: ACQUIRE_CAUSES_WAKEUP turns the display on, and
	 * ON_AFTER_RELEASE keeps it on briefly after the lock ends.
	 */
	private void wakeSrc(Context context){
		 PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);  
         final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.ON_AFTER_RELEASE, "wake");//创建wakelock，名字为"wake"
         // The timeout releases the lock by itself after 5000 ms, so no release call is needed and
         // the local reference can be dropped.
         wakeLock.acquire(5000);//设置该wakelock的事件,
	}
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		
		String action = intent.getAction();
		Random random = new Random();
		
		//订阅节点
		if (action.equals("push.mail.com.cn.sub")) {
			// nodeType "1" subscribes to the node and "0" deletes it; any other value, or a
			// service that is not yet created, does nothing.
			String nodeName = intent.getStringExtra("nodeName");
			try {
				XmppService xmppService = ServiceFactory.getXmppService();
				
				if (xmppService != null) {//xmppService已初始化
					String nodeType = intent.getStringExtra("nodeType");
					if ("1".equals(nodeType)) {
						xmppService.subNodeWithName(nodeName);
					} else if ("0".equals(nodeType)) {
						xmppService.delNodeWithName(nodeName);
						String sAppKey = intent.getStringExtra("app_key");
						// After the node is removed, the app key is reported to the server so it
						// stops sending to this client.
						ServiceFactory.getServerService(context).setNotificationToServer(sAppKey);//注销
					}
				}
				
			} catch (Exception e) {
				LogUtil.showLog("SubNodeReciver", "onReceive()", "sub node fail");
				e.printStackTrace();
			}
			LogUtil.showLog("SubNodeReciver", "onReceive()", "sub node success");
		} else if(action.equals("push.mail.com.cn.recv")){//接收推送消息
			//判断消息应用程序是否存在本手机中
			final String realMessage = intent.getStringExtra("message");
			
			// The parsed object's concrete type follows received_action, which the casts below
			// rely on.
			PushMessage pushMessage = ParamsUtil.formatStringtoJson(realMessage);
			final String appKey = pushMessage.getApp_key();
			
			Log.e("", "该手机存在该应用，包名："+pushMessage.getApp_package()+" 判断是否对应app："+ParamsUtil.judgeApplicationInfo(appKey,context));
			// Messages for an app key that does not match an installed application are dropped
			// without a notification or broadcast.
			if(ParamsUtil.judgeApplicationInfo(appKey, context)){
				//非透传和特殊消息，业务为1或3时候进行消息展示.2为透传消息
				if(pushMessage.getMsg_type().equals("1") ||
						pushMessage.getMsg_type().equals("3")){
					Log.e("SubNodeReciver", "非透传消息进行处理");
					//获取通知管理器
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					
					// Type "3" messages use the special icon, type "1" the icon stored for the app
					// key.
					ControlParamService cp = new ControlParamService(context);
					//设置通知对象，并设置上下文
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					
					//设置通知icon
					if(pushMessage.getMsg_type().equals("3")){
						builder.setSmallIcon(cp.getSpecialIcon());
					}else{
						builder.setSmallIcon(cp.getIcon(appKey));
					}
					
					builder.setWhen(System.currentTimeMillis());//发送时间
					
					Log.e("", appKey+" ICON="+cp.getIcon(appKey));
					
					//定义消息实现操作intent
					Intent msgIntent = new Intent(context, SubNodeReciver.class);
					// The tap sends this action back to this receiver, which reads the extras set
					// below.
					msgIntent.setAction("com.platform.messagehandle");
					
					if(pushMessage.getReceived_action().equals("1")){//网页
						// Received action "1" requires the parser to have produced a PageMessage,
						// otherwise the cast throws ClassCastException.
						PageMessage pMsg = (PageMessage) pushMessage;
						msgIntent.putExtra("url", pMsg.getWeb_url());
						msgIntent.putExtra("action", "1");
					}else if(pushMessage.getReceived_action().equals("2")){//应用
						Log.e("", "content = " + pushMessage.getMsg_content());
						String packageName = pushMessage.getApp_package();
						msgIntent.putExtra("action", "2");
						msgIntent.putExtra("package_name", packageName);
					}else if(pushMessage.getReceived_action().equals("3")){//下载
						// Received action "3" likewise requires a DownloadMessage; its confirm
						// texts and button names are later passed on whole to DownloadService.
						DownloadMessage dMsg = (DownloadMessage)pushMessage;
						String url = dMsg.getApp_url();
						msgIntent.putExtra("app_name", dMsg.getApp_name());
						msgIntent.putExtra("app_url", url);
						msgIntent.putExtra("confirm_content", dMsg.getConfirm_content());
						msgIntent.putExtra("confirm_title", dMsg.getConfrim_title());
						msgIntent.putExtra("left_button_name", dMsg.getLeft_button_name());
						msgIntent.putExtra("right_button_name", dMsg.getRight_button_name());
						msgIntent.putExtra("action", "3");
					}
					
					msgIntent.putExtra("task_id", pushMessage.getTask_id());
					msgIntent.putExtra("msg_appkey", appKey);
					
					// Wraps the counter: at 100 it becomes 1, otherwise it grows by one, for
					// example 5 becomes 6.
					if(msgCode == 100){
						msgCode = 1;
					}else{
						msgCode++;
					}
					LogUtil.showLog("", "", "start FilterService");
					// With FLAG_UPDATE_CURRENT a PendingIntent that matches an existing one with
					// the same request code gets its extras replaced, hence the changing msgCode.
					PendingIntent clickPi = PendingIntent.getBroadcast(context,
							msgCode, msgIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					
					
					// When neither alert nor vibrate is "1", no sound or vibration is set on the
					// notification.
					if(pushMessage.getAlert().equals("1") && pushMessage.getVibrate().equals("1")){//声音，振动
						configureNotificationSetting(context, builder, true, true);
					} else if(pushMessage.getAlert().equals("1")){//声音
						configureNotificationSetting(context, builder, true, false);
					}else if(pushMessage.getVibrate().equals("1")) {//振动
						configureNotificationSetting(context, builder, false, true);
					}
					
					builder.setContentTitle(pushMessage.getMsg_title());
					builder.setContentText(pushMessage.getMsg_content());
					builder.setContentIntent(clickPi);
					
					// Any non-blank is_wakeup value turns the screen on; only null or whitespace
					// skips it.
					if(pushMessage.getIs_wakeup() != null && !pushMessage.getIs_wakeup().trim().equals("")){
						wakeSrc(context);
					}
					
					Notification notification = builder.build();
					// FLAG_AUTO_CANCEL removes the notification once the user taps it.
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					
					// A random id gives each message its own notification slot, so a new one
					// rarely replaces an earlier one.
					notificationManager.notify(random.nextInt(), notification);
				}else if (pushMessage.getMsg_type().equals("3")){
					Log.e("", "特殊消息");
					//获取通知管理器
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					
					ControlParamService cp = new ControlParamService(context);
					//设置通知对象，并设置上下文
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					
					//设置通知icon
					builder.setSmallIcon(cp.getSpecialIcon());
					
					builder.setWhen(System.currentTimeMillis());//发送时间
					
					//定义消息实现操作intent
					Intent msgIntent = new Intent();
					msgIntent.setClass(context, SubNodeReciver.class);
					msgIntent.setAction("com.platform.messagehandle");
					if(pushMessage.getReceived_action().equals("1")){//网页
						PageMessage pMsg = (PageMessage) pushMessage;
						Log.e("", "特殊消息->网页消息");
						msgIntent.putExtra("url", pMsg.getWeb_url());
						msgIntent.putExtra("action", "1");
					}else if(pushMessage.getReceived_action().equals("2")){//应用
						Log.e("", "特殊消息->应用消息");
						Log.e("", "content = " + pushMessage.getMsg_content());
						String packageName = pushMessage.getApp_package();
						msgIntent.putExtra("action", "2");
						msgIntent.putExtra("package_name", packageName);
					}else if(pushMessage.getReceived_action().equals("3")){//下载
						Log.e("", "特殊消息->下载消息");
						DownloadMessage dMsg = (DownloadMessage)pushMessage;
						String url = dMsg.getApp_url();
						msgIntent.putExtra("app_name", dMsg.getApp_name());
						msgIntent.putExtra("app_url", url);
						msgIntent.putExtra("confirm_content", dMsg.getConfirm_content());
						msgIntent.putExtra("confirm_title", dMsg.getConfrim_title());
						msgIntent.putExtra("left_button_name", dMsg.getLeft_button_name());
						msgIntent.putExtra("right_button_name", dMsg.getRight_button_name());
						msgIntent.putExtra("action", "3");
					}
					
					msgIntent.putExtra("task_id", pushMessage.getTask_id());
					msgIntent.putExtra("msg_appkey", appKey);
					if(msgCode == 100){
						msgCode = 1;
					}else{
						msgCode++;
					}
					LogUtil.showLog("", "", "start FilterService  "+msgCode);
					final PendingIntent clickPi = PendingIntent.getBroadcast(context,
							msgCode, msgIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					
					if(pushMessage.getAlert().equals("1") && pushMessage.getVibrate().equals("1")){//声音，振动
						configureNotificationSetting(context, builder, true, true);
					} else if(pushMessage.getAlert().equals("1")){//声音
						configureNotificationSetting(context, builder, true, false);
					}else if(pushMessage.getVibrate().equals("1")) {//振动
						configureNotificationSetting(context, builder, false, true);
					}
					
					builder.setContentTitle(pushMessage.getMsg_title());
					builder.setContentText(pushMessage.getMsg_content());
					builder.setContentIntent(clickPi);
					
					if(pushMessage.getIs_wakeup() != null && !pushMessage.getIs_wakeup().trim().equals("")){//唤醒
						wakeSrc(context);
					}
					
					//获取通知
					Notification notification = builder.build();
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notificationManager.notify(Integer.valueOf(pushMessage.getTask_id()), notification);
				}else{
					// Pass-through messages are forwarded only when the application declares a
					// payload_message value; the raw JSON is sent unchanged.
					String className = ParamsUtil.getParamFromApplication("payload_message", context);
					
					if(className != null){
						Intent intent2 = new Intent();
						intent2.setAction("push.mail.com.cn.transparent.transmission");
						intent2.putExtra("ts_message", realMessage);
						// Limiting the broadcast to the message's package delivers it only to the
						// target app.
						intent2.setPackage(pushMessage.getApp_package());
						context.sendBroadcast(intent2);
					}else{
						LogUtil.showLog("SubNodeReciver", "onReceive()", "can not find execute class,check config please");
					}
				}
			}
		}else if(action.equals(Intent.ACTION_PACKAGE_REMOVED) 
				|| action.equals("push.mail.com.cn.destory")
				|| action.equals(Intent.ACTION_BOOT_COMPLETED)){//卸载，升级,开机启动,连接中断重连
			LogUtil.showLog("SubNodeReciver", "onReceive()", "["+action+"]");
			//订阅service
			ControlParamService cp = new ControlParamService(context);
			// Package removal, the destroy signal and boot all restart the push manager with the
			// stored phone number and this app's icon.
			WoPushPlatformManager pushManager = WoPushPlatformManager.getInstance(context, cp.getPhoneNumber(), cp.getIcon(ParamsUtil.getAppKey(context)));
			pushManager.start();
		}else if (action.equals("com.platform.messagehandle")) {
			final String actionType = intent.getStringExtra("action");
			final String taskId = intent.getStringExtra("task_id");
			final String msgAppkey = intent.getStringExtra("msg_appkey");
			Log.e("FilterService", "上传点击事件taskId=" + taskId + " type=2" + " appKey=" + msgAppkey);
			// The click report runs on its own thread because onReceive runs on the main thread,
			// where network calls are not allowed; its failures are only printed.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						ServiceFactory.getServerService(context).messageNotificationToServer(taskId, "2", msgAppkey);//上传点击统计
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
			if (actionType.equals("1")) {//网页
				String url = intent.getStringExtra("url");
				Log.e("", "Filter url=" + url);
				Uri uri = Uri.parse(url);
				Intent httpIntent = new Intent(Intent.ACTION_VIEW, uri).setFlags(
						Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_FROM_BACKGROUND
				);
				// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
				// non-activity context.
				httpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(httpIntent);
			} else if(actionType.equals("2")) {//应用
				PackageManager pm = context.getPackageManager();
				String packname = intent.getStringExtra("package_name");
				if (packname != null && !packname.trim().equals("")) {
					// Returns null when the package has no launcher activity, in which case
					// nothing is opened.
					Intent resolveIntent = pm.getLaunchIntentForPackage(packname);
					
					if (resolveIntent != null) {
						resolveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(resolveIntent);
					}
				}
			} else if (actionType.equals("3")) {//下载
				Intent intent2 = new Intent(context, DownloadService.class);
				// All extras of the tap intent, including app_url and the confirm texts, are
				// handed to DownloadService.
				intent2.putExtras(intent.getExtras());
				context.startService(intent2);
			}	
		}
	}
	
	/**
	 * Applies sound and vibration to the builder unless the current time is inside the quiet
	 * period, in which case both are left unset.
	 */
	private void configureNotificationSetting(Context context,
			NotificationCompat.Builder builder,
			boolean audio,
			boolean vibrate){
		String notificationSound = null;
		long[] vibration = null;
		
		Log.e("", "是否夜间模式："+isQuiteTime(context));
		if(!isQuiteTime(context)){
			//是否有声音
			if(audio){ //设置声音
				// Points at the system setting for the default notification sound.
				notificationSound = "content://settings/system/notification_sound";
			}
			
			if(vibrate){ //设置振动
				// Pattern 0 repeated twice gives {0, 200, 300, 200}.
				vibration = getVibration(0, 2);
			}
			
			if (notificationSound != null && !TextUtils.isEmpty(notificationSound)) {
				builder.setSound(Uri.parse(notificationSound));
			}
			if (vibration!=null){
				builder.setVibrate(vibration);
			}
		}
	}
	
	
	/**
	 * 是否避免打扰模式时间区间
	 * @param context
	 * @return
	 */
	private boolean isQuiteTime(Context context){
		ControlParamService controlParamService = new ControlParamService(context);
		String starTime = controlParamService.getQuiteTimeStarts();
		String endTime = controlParamService.getQuiteTimeEnds();
		
		Log.e("", "开始时间："+starTime+" 结束时间："+endTime);
		
		// Start and end are expected as "H:mm" strings; a missing ":" or non-numeric part throws.
		Integer beginHour = Integer.parseInt(starTime.split(":")[0]);
		Integer beginMinute = Integer.parseInt(starTime.split(":")[1]);
		
		Integer endHour = Integer.parseInt(endTime.split(":")[0]);
		Integer endMinute = Integer.parseInt(endTime.split(":")[1]);
		
		Time t=new Time();
		t.setToNow(); // 取得系统时间。
		int hour = t.hour; // 0-23
		int minute = t.minute;
		
		Integer nowTimeMinute = (hour*60 + minute);
		
		Integer beginTimeMinute = (beginHour*60+beginMinute);
		Integer endTimeMinute = (endHour*60+endMinute);
		
		boolean result = false;
		
		// Equal start and end mean no quiet period, so the result stays false.
		if(!(beginTimeMinute.equals(endTimeMinute))){
			// A start later than the end wraps past midnight: for 22:00 to 07:00, begin is 1320
			// and end 420, so 23:30 (1410) and 06:59 (419) are both quiet.
			if(beginTimeMinute > endTimeMinute){
				if(nowTimeMinute>=beginTimeMinute
						|| nowTimeMinute<=endTimeMinute){
					result = true;
				}
			}else{
				// A same-day window includes both ends, for example 09:00 to 17:00 covers minutes
				// 540 through 1020.
				if(nowTimeMinute>=beginTimeMinute
						&&nowTimeMinute<=endTimeMinute
						){
					result = true;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Builds a vibration pattern by repeating one of six on/off pairs; unknown pattern numbers
	 * fall back to the default pair. vibrateRepeatCount must be at least 1 because element 0 is
	 * written afterwards.
	 */
	public long[] getVibration(int vibratePattern,int vibrateRepeatCount) {
		long[] defaultVibrate={300,200};
		long[] oneVibrate={100,200};
		long[] secondVibrate={100,500};
		long[] thirdVibrate={200,200};
		long[] forthVibrate={200,500};
		long[] fifthVibrate={500,500};
		
		long[] vibrate;
		
		switch (vibratePattern) {
		case 0:
			vibrate=defaultVibrate;
			break;
		case 1:
			vibrate=oneVibrate;
			break;
		case 2:
			vibrate=secondVibrate;
			break;
		case 3:
			vibrate=thirdVibrate;
			break;
		case 4:
			vibrate=forthVibrate;
			break;
		case 5:
			vibrate=fifthVibrate;
			break;
		default:
			vibrate=defaultVibrate;
			break;
		}
		
		// Each repeat appends one two-element pair, so two repeats give four elements.
		long[] totalVibrate=new long[vibrate.length * vibrateRepeatCount];
		for (int i = 0; i < vibrateRepeatCount; i++) {
			System.arraycopy(vibrate, 0, totalVibrate, vibrate.length * i, vibrate.length);
		}
		// Android treats the first element as the delay before vibrating, so zeroing it starts at
		// once.
		totalVibrate[0]=0;//使用android通知第一元素不执行
		return totalVibrate;
	}
}
