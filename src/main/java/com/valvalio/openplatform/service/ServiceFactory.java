package com.valvalio.openplatform.service;

import android.content.Context;

import com.valvalio.openplatform.entity.AppInfo;
import com.valvalio.openplatform.utils.ParamsUtil;

/**
 * The push platform's services: the server of the app that asks, and the one XMPP connection of
 * the process.
 */
public class ServiceFactory {

	static XmppService xmppService;

	public static ServerService getServerService(Context context) {
		return new ServerService(new AppInfo(ParamsUtil.getAppKey(context),
				ParamsUtil.getParamFromApplication("app_secret", context)), context);
	}

	/** The XMPP connection's service, null before one was made. */
	public static XmppService getXmppService() {
		return xmppService;
	}

	public static synchronized XmppService getXmppServiceIntance(Context context) {
		if (xmppService == null) {
			xmppService = new XmppService(context.getApplicationContext());
		}
		return xmppService;
	}
}
