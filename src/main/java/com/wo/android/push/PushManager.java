/*
 * Static entry point for apps using push, forwarding each call to PushClient. init applies the
 * saved modes, then initializes and starts the client, in that order. Every call that takes an
 * OnCompletedListener wraps it in a PushClient.Callback that passes the code and message through,
 * and a null listener is allowed and simply gets nothing. The Bundle overloads for message clicks
 * and deletions read "messageId" and, when it is missing, call the listener at once with code -1
 * without contacting PushClient. A click is reported to PushClient as message state 2, a deletion
 * as 3.
 */
package com.wo.android.push;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jalnovia.android.push.PushClient;

/**
 * 推送管理器。
 * <p>
 * 
 * 提供推送服务的管理接口，如初始化、标签、别名、开启和关闭推送等。
 */
public class PushManager {
	/**
	 * 推送管理操作回调。
	 */
	public interface OnCompletedListener {
		/**
		 * 当推送操作完成时调用。
		 */
		public void onCompleted(int code, String errorMessage);
	}

	/**
	 * 获取当前SDK版本号。
	 * 
	 * @return 当前SDK版本号。
	 */
	public static double getVersion() {
		return PushClient.getVersion();
	}

	/**
	 * 初始化推送SDK。
	 * 
	 * @param context
	 *            上下文。
	 */
	public static void init(Context context) {
		// Modes are applied first so the client is initialized and started under the current debug
		// and development settings.
		PushConfiguration.applyModes(context);
		PushClient.init(context);
		PushClient.start(context);
	}

	/**
	 * 通知SDK当前Activity已启动。
	 * 
	 * @param activity
	 *            当前Activity。
	 */
	public static Bundle onActivityStarted(Activity activity) {
		// The Bundle comes straight from PushClient; this method adds nothing to it.
		return PushClient.onActivityStarted(activity);
	}

	/**
	 * 通知SDK当前Activity已停止。
	 * 
	 * @param activity
	 *            当前Activity。
	 */
	public static void onActivityStoped(Activity activity) {
		PushClient.onActivityStopped(activity);
	}

	/**
	 * 记录消息被点击的动作。
	 * 
	 * @param message
	 *            含有消息ID的消息内容。
	 * @param listener
	 *            操作回调。
	 */
	public static void onMessageClicked(Context context, Bundle message,
			final OnCompletedListener listener) {
		// When the bundle has no "messageId" key, the listener gets -1 and "messageId not found",
		// and no report is sent.
		String messageId = message.getString("messageId");
		if (messageId != null) {
			onMessageClicked(context, messageId, listener);
		} else {
			if (listener != null) {
				listener.onCompleted(-1,
						"messageId not found");
			}
		}
	}

	/**
	 * 记录消息被点击的动作。
	 * 
	 * @param messageId
	 *            消息ID。
	 * @param listener
	 *            操作回调。
	 */
	public static void onMessageClicked(Context context, String messageId,
			final OnCompletedListener listener) {
		// State 2 is the click report; onMessageDeleted sends 3 for the same kind of call.
		PushClient.reportMessageState(context, messageId, 2,
				new PushClient.Callback() {
					@Override
					public void onCompleted(int code, String message) {
						if (listener != null) {
							listener.onCompleted(code, message);
						}
					}
				});
	}

	/**
	 * 记录消息被移除的动作。
	 * 
	 * @param message
	 *            含有消息ID的消息内容。
	 * @param listener
	 *            操作回调。
	 */
	public static void onMessageDeleted(Context context, Bundle message,
			final OnCompletedListener listener) {
		// Same lookup as the click overload; a missing id ends with -1 and no report.
		String messageId = message.getString("messageId");
		if (messageId != null) {
			onMessageDeleted(context, messageId, listener);
		} else {
			if (listener != null) {
				listener.onCompleted(-1,
						"messageId not found");
			}
		}
	}

	/**
	 * 记录消息被移除的动作。
	 * 
	 * @param messageId
	 *            消息ID。
	 * @param listener
	 *            操作回调。
	 */
	public static void onMessageDeleted(Context context, String messageId,
			final OnCompletedListener listener) {
		PushClient.reportMessageState(context, messageId, 3,
				new PushClient.Callback() {
					@Override
					public void onCompleted(int code, String message) {
						if (listener != null) {
							listener.onCompleted(code, message);
						}
					}
				});
	}

	/**
	 * 恢复推送服务。
	 * 
	 * @param context
	 *            上下文。
	 */
	public static void resumePush(Context context) {
		PushClient.resumePush(context);
	}

	/**
	 * 添加分组标签。
	 * 
	 * @param tag
	 *            组标签。
	 * @param context
	 *            上下文。
	 * @param listener
	 *            操作回调。
	 */
	public static void setTag(Context context, String tag,
			final OnCompletedListener listener) {
		// A null listener is allowed; the wrapper still goes to PushClient and its result is
		// dropped.
		PushClient.setTag(context, tag, new PushClient.Callback() {
			@Override
			public void onCompleted(int code, String message) {
				if (listener != null) {
					listener.onCompleted(code, message);
				}
			}
		});
	}

	/**
	 * 删除分组标签。
	 * 
	 * @param tag
	 *            组标签。
	 * @param context
	 *            上下文。
	 * @param listener
	 *            操作回调。
	 */
	public static void deleteTag(Context context, String tag,
			final OnCompletedListener listener) {
		PushClient.deleteTag(context, tag, new PushClient.Callback() {
			@Override
			public void onCompleted(int code, String message) {
				if (listener != null) {
					listener.onCompleted(code, message);
				}
			}
		});
	}

	/**
	 * 关闭推送服务。
	 * 
	 * @param context
	 *            上下文。
	 */
	public static void stopPush(Context context) {
		PushClient.stopPush(context);
	}

	/**
	 * 解除设备的别名。
	 * 
	 * @param context
	 *            上下文。
	 * @param listener
	 *            操作回调。
	 */
	public static void unbindAlias(Context context,
			final OnCompletedListener listener) {
		// No alias is passed; PushClient is asked to remove whatever alias is bound.
		PushClient.unbindAlias(context, new PushClient.Callback() {
			@Override
			public void onCompleted(int code, String message) {
				if (listener != null) {
					listener.onCompleted(code, message);
				}
			}
		});
	}

	/**
	 * 绑定别名。
	 * 
	 * @param context
	 *            上下文。
	 * @param aliases
	 *            别名。
	 * @param listener
	 *            操作回调。
	 */
	public static void bindAlias(Context context, String aliases,
			final OnCompletedListener listener) {
		// The aliases string goes to PushClient as given, without splitting or checks.
		PushClient.bindAlias(context, aliases, new PushClient.Callback() {
			@Override
			public void onCompleted(int code, String message) {
				if (listener != null) {
					listener.onCompleted(code, message);
				}
			}
		});
	}
}
