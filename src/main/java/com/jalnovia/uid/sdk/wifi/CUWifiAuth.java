package com.jalnovia.uid.sdk.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.uid.sdk.exception.OUCException;
import com.jalnovia.uid.sdk.exception.wifi.OUCWifiLoginException;
import com.jalnovia.uid.sdk.net.HttpHelper;
import com.jalnovia.uid.sdk.net.RequestParameters;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the device on at the portal (AAA) of the carrier's hotspot that it is on: the portal checks
 * the key of the auth type for the device's address and answers the user's online session.
 */
class CUWifiAuth {
	/** The portal of the carrier's hotspots. */
	static final String PORTAL_URL = "http://wifi.portal.example/portal/login";

	private final Context context;

	CUWifiAuth(Context context) {
		this.context = context;
	}

	CUWifiUserOnlineInfo authenticate(Integer authType, String multiKey) throws OUCException {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		RequestParameters params = new RequestParameters();
		params.put("authType", String.valueOf(authType));
		params.put("multiKey", multiKey);
		params.put("userIp", Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress()));
		try {
			JSONObject reply = new JSONObject(HttpHelper.doPOST(ServerHosts.url(PORTAL_URL), params));
			if (!"0".equals(reply.optString("result"))) {
				throw new OUCWifiLoginException(reply.optString("message"));
			}
			CUWifiUserOnlineInfo info = new CUWifiUserOnlineInfo();
			info.setLogoutUrl(reply.optString("logoutUrl"));
			info.setUserOnlineId(reply.optString("userOnlineId"));
			info.setBasName(reply.optString("basName"));
			return info;
		} catch (JSONException e) {
			throw new OUCWifiLoginException("portal reply unreadable: " + e.getMessage());
		}
	}
}
