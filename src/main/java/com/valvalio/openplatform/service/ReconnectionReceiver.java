/*
 * Dispatches two custom broadcast actions. The reconnect action, which NetChangeReceiver's alarm
 * sends, restarts the push platform through WoPushPlatformManager using the stored phone number
 * and this app key's icon. The upload action sends the installed-app list to the server on a
 * background thread. Any other action is ignored.
 */
package com.valvalio.openplatform.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valvalio.openplatform.listener.WoPushPlatformManager;
import com.valvalio.openplatform.utils.LogUtil;
import com.valvalio.openplatform.utils.ParamsUtil;
import com.valvalio.openplatform.utils.Util;

/**
 * 重连广播
 */
public class ReconnectionReceiver extends BroadcastReceiver{
	
	public static String RECONNECT_ACTION = "com.valvalio.openplatform.reconnection";
	
	public static String APPINFO_UPLOAD_ACTION = "com.valvalio.openplatform.upload_appinfo";

	@Override
	public void onReceive(Context context, Intent intent) {
		if(APPINFO_UPLOAD_ACTION.equals(intent.getAction())){
			uploadAppInfo(context);
		}else if(RECONNECT_ACTION.equals(intent.getAction())){
			LogUtil.showLog("ReconnectionReceiver", "onReceive()", "开启重连");
			ControlParamService service = new ControlParamService(context);
			WoPushPlatformManager.getInstance(context,
					service.getPhoneNumber(),
					service.getIcon(ParamsUtil.getAppKey(context)))
					.start();
		}
	}

	private void uploadAppInfo(final Context context) {
		// 上传本地所有安装应用信息
		Log.e("", "开始上传应用信息");
		final ControlParamService service = new ControlParamService(context);
		// The upload is skipped when the stored client id is null or empty.
		if (service.getClientId() != null && !service.getClientId().equals("")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						IServerService iServerService = ServiceFactory.getServerService(context);
						iServerService.uploadAppInfo(Util.getAppInfoList(context));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

}
