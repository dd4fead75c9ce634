/*
 * Static front end for statistics calls: every public method forwards to one shared LoggerThread.
 * That LoggerThread is fetched by the private constructor, which runs once while the class
 * initializes. The onEvent overloads wrap their arguments in a PostEvent2, which stamps time,
 * activity and session id at that moment, then pass it to log.onEvent. The begin/end pairs take
 * the elapsed time that log returns from the end call and report it through onEventDuration as a
 * further PostEvent2. Debug mode and the format code are plain static fields that other classes
 * read directly.
 */
package cn.sharesdk.open.statistics;

import android.content.Context;

import cn.sharesdk.open.statistics.model.PostEvent2;
import cn.sharesdk.open.statistics.util.Ln;

import java.util.HashMap;

/**
 * 统计的入口点，开发者只需要调用它的public方法。
 * 
 */
public class MobclickAgent {
	/**
	 * Creating this instance during class initialization runs the constructor, the only place log
	 * is assigned, so the first static call of any kind makes log ready.
	 */
	private static MobclickAgent mobclickAgent = new MobclickAgent();
	private static LoggerThread log;
	public static String formateCode = "0.1";

	private MobclickAgent() {
		log = LoggerThread.getInstance();
	}

	/**
	 * 统计发送日志的url
	 */
	public static void setBaseURL(String url) {
		log.setBaseURL(url);
	}

	/**
	 * 统计客户端手机号码，可选
	 * 
	 * @param phoneNum
	 *            客户端手机号码
	 */
	public static void setPhoneNum(String phoneNum) {
		log.setPhoneNum(phoneNum);
	}
	
	/**
	 * 统计客户端id
	 * @param clientId
	 */
	public static void setClientId(String clientId) {
		log.setClientId(clientId);
	}

	/**
	 * 自定义session过期时间，只接受大于0的值
	 */
	public static void setSessionContinueMillis(long time) {
		// Zero and negative values are dropped silently, so LoggerThread keeps whatever session
		// length it had before.
		if(time > 0) {
			log.setSessionContinueMillis(time);
		}
	}

	/**
	 * 是否开启程序调试模式
	 */
	public static void setDebugMode(boolean isDebug) {
		// Global switch; PostEvent2 reads Ln.DebugMode to print every event JSON it builds.
		Ln.DebugMode = isDebug;
	}

	/**
	 * 捕获程序错误日志
	 */
	public static void onError(final Context context) {
		log.onError(context);
	}

	/**
	 * 捕获程序错误日志
	 * 
	 * @param context
	 *            上下文对象
	 * @param errorInfo
	 *            错误信息
	 */
	public static void onError(Context context, String errorInfo) {
		log.onError(context, errorInfo);
	}

	/**
	 * 捕捉错误信息
	 * 
	 * @param context
	 * @param errorInfo
	 */
	public static void reportError(Context context, String errorInfo) {
		// Same path as onError(Context, String): both reach log.onError with the text.
		log.onError(context, errorInfo);
	}

	/**
	 * 捕捉错误信息
	 * 
	 * @param context
	 * @param t
	 */
	public static void reportError(Context context, Throwable t) {
		log.reportError(context, t);
	}

	/**
	 * 记录自定义事件
	 * 
	 * @param context
	 *            上下文对象
	 * @param eventId
	 *            该事件在应用程序中的ID号
	 */
	public static void onEvent(Context context, String eventId) {
		// The id doubles as the description and no data map is given; onEvent(ctx, "share") builds
		// a PostEvent2 with code "share" and description "share", so its JSON carries no custom
		// keys.
		onEvent(context, eventId, null, eventId);
	}

	/**
	 * 记录自定义事件
	 * 
	 * @param context
	 *            上下文对象
	 * @param eventId
	 *            该事件在应用程序中的ID号
	 * @param description
	 *            自定义事件描述
	 */
	public static void onEvent(Context context, String eventId,
			String description) {
		onEvent(context, eventId, null, description);
	}
	
	public static void onEvent(Context context, String eventId,
			HashMap<String, String> data, String description) {
		// The PostEvent2 is built on the caller's thread, so its time and session id are those of
		// this call.
		log.onEvent(context, new PostEvent2(context, eventId, data, description));
	}

	/**
	 * 自定义事件数据统计
	 * 
	 * @param context
	 * @param pageId
	 *            当前页面代号
	 * @param eventId
	 *            自定义事件代号
	 * @param element
	 *            功能元件代号，功能元件集合下面可以是广告banner，各种可以点击的按钮
	 * @param data
	 *            该事件的描述信息列表
	 * @param description
	 *            事件描述
	 */
	public static void onEvent(Context context, String pageId, String eventId,
			String element, HashMap<String, String> data, String description) {
		log.onEvent(context, new PostEvent2(context, pageId, eventId, element,
				data, description));
	}

	public static void onEvent(Context context,
							   String pageId,
							   String eventId,
							   HashMap<String, String> data,
							   String description) {
		log.onEvent(context, new PostEvent2(context, pageId, eventId, data, description));
	}

	public static void onEventBegin(Context context, final String eventId) {
		log.onEventBegin(context, eventId);
	}

	public static void onEventEnd(Context context, final String eventId) {
		// The duration comes from log, paired to the earlier onEventBegin by eventId alone; the
		// eventId is then reused as the description.
		final long duration = log.onEventEnd(context, eventId);
		onEventDuration(context, eventId, duration);
	}

	public static void onEventBegin(Context context, final String eventId,
			final String key) {
		log.onEventBegin(context, eventId, key);
	}

	public static void onEventEnd(Context context, String eventId, String key) {
		// Matching here uses eventId plus key, and the key becomes the description of the reported
		// duration event.
		final long duration = log.onEventEnd(context, eventId, key);
		onEventDuration(context, eventId, key, duration);
	}

	public static void onEventDuration(Context context, String eventId,
			long duration) {
		onEventDuration(context, eventId, eventId, duration);
	}

	public static void onEventDuration(Context context, String eventId,
			String description, long duration) {
		onEventDuration(context, eventId, null, description, duration);
	}
	
	private static void onEventDuration(Context context, String eventId, HashMap<String, String> data,
			String description, long duration) {
		// The only place in this class that sets a PostEvent2 duration; data is null, so the event
		// takes the branch without custom keys.
		log.onEventDuration(context, new PostEvent2(context, eventId, data, description, duration));
	}
	
	

	/**
	 * 自定义页面跳转
	 * 
	 * @param pageName
	 */
	public static void onPageStart(String pageName) {
		// Pair with onPageEnd using the same pageName string.
		log.onPageStart(pageName);
	}

	/**
	 * 自定义页面跳转结束
	 * 
	 * @param pageName
	 *            完成跳转的页面名称
	 */
	public static void onPageEnd(String pageName) {
		log.onPageEnd(pageName);
	}

	public static void onPause(Context context) {
		log.onPause(context);
	}

	public static void onResume(Context context) {
		log.onResume(context);
	}

	/**
	 * 检查更新
	 */
	public static void update(Context context) {
		// Forwards to log.isUpdate; nothing is returned to the caller.
		log.isUpdate(context);
	}

	/**
	 * 更新在线配置
	 * 
	 * @param context
	 */
	public static void updateOnlineConfig(Context context) {
		log.updateOnlineConfig(context);
	}

	/**
	 * 只在Wifi环境下进行升级提醒
	 */
	public static void setUpdateOnlyWifi(Context context, boolean updateOnlyWifi) {
		// The flag goes to setWifiReportPolicy on the shared LoggerThread.
		log.setWifiReportPolicy(context, updateOnlyWifi);
	}

	/**
	 * 设置延迟时间
	 * 
	 * @param context
	 * @param delaytime
	 */
	public static void setDelayReportPolicy(Context context, int delaytime) {
		log.setDelayReportPolicy(context, delaytime);
	}

	/**
	 * 得到版本编号
	 * 
	 * @return 版本编号
	 */
	public static String getFormateCode() {
		// The field is public and mutable, so both this getter and direct reads see the last value
		// set by setFormateCode.
		return formateCode;
	}
	
	/**
	 * 设置版本号
	 * 
	 * @param formateCode
	 *            版本号
	 */
	public static void setFormateCode(String formateCode) {
		MobclickAgent.formateCode = formateCode;
	}

}
