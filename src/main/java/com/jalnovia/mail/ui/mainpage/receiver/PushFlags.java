/*
 * Routes incoming push bundles to the user by choosing between a system notification, an in-app
 * dialog, or storing the message for later, and builds the launch intent and extras for the screen
 * a push names. dispatchPush handles general pushes and handleCallPush handles missed-call pushes;
 * both post a notification when the app reports it is in the background. createJumpIntent picks
 * the target activity from the bundle's "extras" sub-bundle, and buildJumpExtras supplies the
 * parameters passed to that screen. The public static flags are process-wide state that
 * createJumpIntent sets when it builds certain intents.
 */
package com.jalnovia.mail.ui.mainpage.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.base.BaseWebActivity;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.mainpage.activity.DialogActivity;
import com.jalnovia.mail.ui.mainpage.activity.LinkPushActivity;
import com.jalnovia.mail.ui.mainpage.oauth2.AddAccountActivity;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.mainpage.utils.BirthdayMessageStore;
import com.jalnovia.mail.ui.mainpage.utils.MissedCallManager;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;
import com.jalnovia.task.R;
import com.wo.android.push.PushManager;

public class PushFlags {
	private static String TAG = "ActivityJumpUtils";

	public static boolean pocketActive = false;
	public static boolean discoveryActive = false;
	public static boolean addAccountActive = false;

	/**
	 * getNotificationActive and setNotificationActive use notificationActive; getDiscoveryActive
	 * and setDiscoveryActive read and write discoveryActive2, not discoveryActive.
	 */
	public static boolean notificationActive = false;
	public static boolean discoveryActive2 = false;

	public static boolean getNotificationActive() {
		return notificationActive;
	}

	public static void setNotificationActive(boolean pocketActive) {
		PushFlags.notificationActive = pocketActive;
	}

	public static boolean getDiscoveryActive() {
		return discoveryActive2;
	}

	public static void setDiscoveryActive(boolean discoveryActive) {
		PushFlags.discoveryActive2 = discoveryActive;
	}

	public static boolean getAddAccountActive() {
		return addAccountActive;
	}

	public static void setAddAccountActive(boolean addAccountActive) {
		PushFlags.addAccountActive = addAccountActive;
	}

	public static boolean getPocketActive() {
		return pocketActive;
	}

	public static void setPocketActive(boolean pocketActivee) {
		PushFlags.pocketActive = pocketActivee;
	}

	/**
	 * Does nothing unless the application object is a WoMailApplication, because the background
	 * check comes from its state monitor.
	 */
	public static void dispatchPush(Context context, Bundle data) {
		Log.e(TAG, "zzz---ShowNotificationReceiver onReceive");

		// 到达的通知消息
		if (context.getApplicationContext() instanceof WoMailApplication) {

			if (((WoMailApplication) context.getApplicationContext()).getAppStateMonitor().isInBackground()) {

				postNotification(context, data);

			} else {
				// In the foreground, the message is shown at once as a dialog only when
				// MainActivity is on top; otherwise it is stored through BirthdayMessageStore.
				if (BirthdayMessageStore.isTopActivity(context,
						"com.jalnovia.mail.ui.mainpage.MainActivity")) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Starting an activity from a broadcast receiver's context requires
					// FLAG_ACTIVITY_NEW_TASK.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(context, DialogActivity.class);
					bundle.putBundle("bundle_dialog", data);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else {
					BirthdayMessageStore.saveMessageBundle(context, data);
				}
			}
		}
	}

	/**
	 * A null bundle yields a NEW_TASK intent with no target class and no extras. Otherwise the
	 * "extras" sub-bundle and its JUMPTYPE must be present, since both are dereferenced without a
	 * check, and a native push also needs JUMPUINAME. A name that matches none of the branches
	 * leaves the intent without a target class.
	 */
	public static Intent createJumpIntent(Context context, Bundle pushBundle) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		if (pushBundle != null) {
			Bundle extras = pushBundle.getBundle("extras");
			if (extras.getString("JUMPTYPE").equals("native")) {
				if (extras.getString("JUMPUINAME").equals("MailList")) { // 邮件列表
					intent.setClass(context, MainActivity.class);
				} else if (extras.getString("JUMPUINAME")
						.equals("Discovery")) { // 发现模块
					Log.d("Test", "discovery");
					intent.setClass(context, MainActivity.class);
					// The Discovery and Pocket branches set a follow-up flag only when the pocket
					// flag is already set: Discovery sets the discovery flag and Pocket sets the
					// notification flag.
					if (getPocketActive()) {
						Log.d("Test", "exit discovery");
						setDiscoveryActive(true);
					}
				} else if (extras.getString("JUMPUINAME").equals("Pocket")) {
					Log.d("Test", "pocket"); // 口袋模块
					intent.setClass(context, MainActivity.class);
					if (getPocketActive()) {
						Log.d("Test", "exit pocket");
						setNotificationActive(true);
					}
				} else if (extras.getString("JUMPUINAME").equals("Feedback")) { // 反馈建议意见
					Log.d("Test", "feedback");
					intent.setClass(context, SendMailActivity.class);
				} else if (extras.getString("JUMPUINAME").equals(
						"AddNewAccount")) { // 新增第三方邮箱
					Log.d("Test", "AddNewAccountActivity");
					intent.setClass(context, AddAccountActivity.class);
					// The flag is set when the intent is built, not when the activity opens.
					setAddAccountActive(true);
				} else if (extras.getString("JUMPUINAME").equals(
						"MissedCallList")) { // 漏话提醒
					Log.d("Test", "MissedCallActivity");
					intent.setClass(context, MainActivity.class);
				}
			} else {
				// For non-native pushes, a FreeFlow business name takes precedence over JUMPTYPE,
				// and "wap" opens LinkPushActivity.
				if (TextUtils.equals(extras.getString("BUSINESSNAME"),
						"FreeFlow")) {
					intent.setClass(context, MainActivity.class);
				} else if (extras.getString("JUMPTYPE").equals("wap")) {
					intent.setClass(context, LinkPushActivity.class);
				}
			}
			// The extras are built from the whole push bundle rather than only its "extras" part,
			// because buildJumpExtras also copies the top-level title.
			bundle = buildJumpExtras(pushBundle);
			intent.putExtras(bundle);
		}
		return intent;
	}

	/**
	 * Wraps the jump intent in a one-shot PendingIntent with request code 0 and
	 * FLAG_UPDATE_CURRENT, so a matching pending intent left from an earlier push receives the new
	 * extras.
	 */
	public static void postNotification(Context context, Bundle data) {
		String text = (String) data.get("title");
		String content = data.getString("content");
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
				0, createJumpIntent(context, data),
				PendingIntent.FLAG_ONE_SHOT
						| PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);
		mBuilder.setContentTitle(text).setContentText(content)
				.setContentIntent(resultPendingIntent).setDefaults(Notification.DEFAULT_SOUND)
				.setSmallIcon(R.drawable.ic_notify_new_mail)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 2 is also used by postMissedCallNotification, so each new notification
		// from this class replaces whichever one is currently shown.
		mNotificationManager.notify(2, mBuilder.build());

		// The status report to the push service is sent when the notification is posted, not when
		// the user taps it; StatusReportListener only logs the outcome.
		PushManager.onMessageClicked(context, data,
				new StatusReportListener());
	}

	/**
	 * The called number is passed to MissedCallManager before any check, so it is set even when
	 * the application is not a WoMailApplication. In the background a notification is posted. In
	 * the foreground, a push with a non-empty JUMPURL is shown or stored in the same way as in
	 * dispatchPush, while a push without a URL triggers a remind-info query and no UI from this
	 * method.
	 */
	public static void handleCallPush(Context context, Bundle pushBundle) {
		Log.e(TAG, "zzz---ShowNotificationReceiver onReceive");

		Bundle data = pushBundle.getBundle("extras");
		String called = data.getString("called");
		MissedCallManager.getInstance().initWithMdn(context, called);

		// 到达的通知消息
		if (context.getApplicationContext() instanceof WoMailApplication) {

			if (((WoMailApplication) context.getApplicationContext()).getAppStateMonitor().isInBackground()) {
				postMissedCallNotification(context, pushBundle);
			} else {
				if (data.containsKey("JUMPURL")
						&& !TextUtils.isEmpty(data.getString("JUMPURL"))) {
					if (BirthdayMessageStore.isTopActivity(context,
							"com.jalnovia.mail.ui.mainpage.MainActivity")) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClass(context, DialogActivity.class);
						bundle.putBundle("bundle_dialog", pushBundle);
						intent.putExtras(bundle);
						context.startActivity(intent);
					} else {
						BirthdayMessageStore.saveMessageBundle(context,
								pushBundle);
					}
				} else {
					MissedCallManager.getInstance().queryRemindInfo(context);
				}
			}
		}
	}

	public static void postMissedCallNotification(Context context,
			Bundle pushBundle) {
		Bundle bundle = new Bundle();
		String msgText = pushBundle.getString("content");
		String text = pushBundle.getString("title");
		Intent intent = null;
		Bundle data = pushBundle.getBundle("extras");
		if (data.containsKey("JUMPURL")
				&& !TextUtils.isEmpty(data.getString("JUMPURL"))) {
			intent = new Intent(context, BaseWebActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("expiredMissedCall", pushBundle);
		} else {
			intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Only the MainActivity route rewrites the text: if callFrom is "1001" and
			// MissedCallManager finds a name for it, every "1001" in the content becomes that
			// name, and a null lookup keeps the number.
			String callFrom = data.getString("callFrom");
			if (!TextUtils.isEmpty(callFrom)) {
				String replacement = MissedCallManager.getInstance()
						.queryContactName(callFrom, context);
				if (replacement != null) {
					msgText = replaceText(msgText, callFrom, replacement);
				}
			}
			bundle.putInt("FragmentMessage", 4);
			bundle.putString("ActivityMessage", "missedCallList");
			intent.putExtras(bundle);
		}
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
				0, intent, PendingIntent.FLAG_ONE_SHOT
						| PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);
		mBuilder.setContentTitle(text).setTicker(msgText)
				.setContentText(msgText).setContentIntent(resultPendingIntent)
				.setSmallIcon(R.drawable.ic_notify_new_mail).setDefaults(Notification.DEFAULT_SOUND)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(2, mBuilder.build());
	}

	public static String replaceText(String text, String subText,
			String replacementText) {
		// String.replace matches subText literally and replaces every occurrence; a null text or
		// subText throws NullPointerException.
		return text.replace(subText, replacementText);
	}

	/**
	 * 根据推送附加数据生成跳转参数
	 */
	public static Bundle buildJumpExtras(Bundle pushBundle) {
		// JUMPUINAME selects the FragmentMessage tab index: MissedCallList gives 1, Discovery 2,
		// Pocket 3, and MailList, Feedback and the birthday page all give 4. An unknown or missing
		// name adds no FragmentMessage. Feedback and the birthday page are told apart from the
		// mail list by clickIntent.
		Bundle data = pushBundle.getBundle("extras");
		Bundle bundle = new Bundle();
		if (TextUtils.equals(data.getString("JUMPUINAME"), "MissedCallList")) {
			bundle.putInt("FragmentMessage", 1);
			bundle.putString("clickIntent", "clickMissed");
		} else if (TextUtils.equals(data.getString("JUMPUINAME"), "MailList")) {
			bundle.putInt("FragmentMessage", 4);
			// NEWMAIL is copied only when it equals "newMail"; the null check avoids dereferencing
			// a missing key.
			if (data.getString("NEWMAIL") != null
					&& data.getString("NEWMAIL").equals("newMail")) {
				bundle.putString("NEWMAIL", "newMail");
			}
		} else if (TextUtils.equals(data.getString("JUMPUINAME"), "Discovery")) {
			bundle.putInt("FragmentMessage", 2);
		} else if (TextUtils.equals(data.getString("JUMPUINAME"), "Pocket")) {
			bundle.putInt("FragmentMessage", 3);
		} else if (TextUtils.equals(data.getString("JUMPUINAME"), "Feedback")) {
			bundle.putInt("FragmentMessage", 4);
			bundle.putString("clickIntent", "clickFeed");
		} else if (TextUtils.equals(data.getString("JUMPUINAME"),
				"201607BirthdayActivity")) {
			bundle.putInt("FragmentMessage", 4);
			bundle.putBoolean("extra_birth_flag", true);
			bundle.putString("clickIntent", "clickBirthday");
			bundle.putString("accountName", data.getString("accountName"));
			bundle.putString("ISSHOWTITLE", data.getString("ISSHOWTITLE"));
			bundle.putBundle("birthMessage_view",
					data.getBundle("WAPVIEWCUSTOM"));
		}
		// The fields below are added for every name. UrlMessage and PARAMTYPE may be null when
		// absent, but JUMPTYPE must be present because it is dereferenced.
		bundle.putString("UrlMessage", data.getString("JUMPURL"));
		bundle.putString("click", "click");
		if (data.getString("JUMPTYPE").equals("native")) {
			bundle.putString("JUMPUINAME", data.getString("JUMPUINAME"));
		}
		// 判断跳转页面 native wap
		bundle.putString("JUMPTYPE", data.getString("JUMPTYPE"));
		bundle.putString("title", pushBundle.getString("title")); // 将标题传到推到消息页
		bundle.putString("PARAMTYPE", data.getString("PARAMTYPE"));
		NetworkUtils.log(true, "ActivityJump title=" + pushBundle.getString("title"));
		return bundle;
	}
}
