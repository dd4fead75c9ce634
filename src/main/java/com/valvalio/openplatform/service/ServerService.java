package com.valvalio.openplatform.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalnovia.mail.business.config.ServerHosts;
import com.valvalio.openplatform.entity.AppInfo;
import com.valvalio.openplatform.utils.LogUtil;
import com.valvalio.openplatform.utils.ParamsUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push platform's HTTP server: the device's client id and the app's node on it, the XMPP
 * server's address, the control parameters, the phone number bound to the device, tags, the
 * installed apps and the messages' feedback. Each request is a form POST that names the app
 * (app_key, app_secret) and the device (client_id, once it has one); the replies are JSON, res_code
 * 0 on success. The server's address goes through the servers setting (ServerHosts).
 */
public class ServerService implements IServerService {

	static final String SERVER_URL = "http://push-platform.example:8090/openplatform/";

	private final AppInfo appInfo;
	private final Context context;
	private final ControlParamService controlParamService;

	public ServerService(AppInfo appInfo, Context context) {
		this.appInfo = appInfo;
		this.context = context;
		this.controlParamService = new ControlParamService(context);
	}

	/** The XMPP server: node_adress (its host), service_state (1 open) and service_heart_beat (seconds). */
	public String getTigaseIP() {
		return post("tigase", "client_id", getClientID());
	}

	/** The device's client id: the one kept, else a new one from the server. */
	public String getClientID() {
		String clientId = controlParamService.getClientId();
		return clientId != null ? clientId : getClientID(null, false);
	}

	/**
	 * Asks the server for the device's client id and keeps it; with subscribe also for the app's
	 * node, which the push service is told to subscribe (SubNodeReciver) and which is kept then.
	 */
	public String getClientID(String type, boolean subscribe) {
		String reply = post("client", "client_id", controlParamService.getClientId(), "type", type);
		try {
			JSONObject json = reply == null ? null : new JSONObject(reply);
			if (!ParamsUtil.isSuccess(json)) {
				LogUtil.showLog("ServerService", "getClientID(String,boolean)", "no client id [" + reply + "]");
				return null;
			}
			String clientId = json.getString("client_id");
			controlParamService.saveClientId(clientId);
			if (subscribe) {
				Intent intent = new Intent("push.mail.com.cn.sub");
				intent.putExtra("nodeName", json.getString("node"));
				intent.putExtra("nodeType", "1");
				context.sendBroadcast(intent);
				controlParamService.saveNodeAddress(json.getString("node"));
			}
			return clientId;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getParamConfig(String phoneNumber) {
		return post("config", "phone", phoneNumber);
	}

	/** Binds the phone number kept (none: unbinds) to the device's client id, fetching one first if needed. */
	public String updateClientIdAndPhoneNumber(boolean subscribe) {
		String clientId = controlParamService.getClientId();
		if (clientId == null) {
			clientId = getClientID(null, subscribe);
		}
		return clientId == null ? null
				: post("phone", "client_id", clientId, "phone", controlParamService.getPhoneNumber());
	}

	/** Adds (0), cancels (1) or resets to (2) the device's tags. */
	public String setTags(List<String> tags, String operateType) {
		return post("tags", "client_id", getClientID(), "tags", TextUtils.join(",", tags), "oper_type", operateType);
	}

	/** The app of that key leaves the platform on this device. */
	public String setNotificationToServer(String appKey) {
		return post("logout", "client_id", getClientID(), "msg_appkey", appKey);
	}

	@Override
	public String messageNotificationToServer(String taskId, String type, String appKey) {
		return post("feedback", "client_id", getClientID(), "task_id", taskId, "type", type, "msg_appkey", appKey);
	}

	@Override
	public String uploadAppInfo(List<String> packageNames) {
		return post("apps", "client_id", getClientID(), "apps", TextUtils.join(",", packageNames));
	}

	/** POSTs the app's key and secret and the pairs (name, value; null values left out). */
	private String post(String path, String... pairs) {
		HttpURLConnection connection = null;
		try {
			StringBuilder form = new StringBuilder("app_key=" + encode(appInfo.getAppKey()) + "&app_secret="
					+ encode(appInfo.getAppSecret()));
			for (int i = 0; i < pairs.length; i += 2) {
				if (pairs[i + 1] != null) {
					form.append('&').append(pairs[i]).append('=').append(encode(pairs[i + 1]));
				}
			}
			connection = (HttpURLConnection) new URL(ServerHosts.url(SERVER_URL + path)).openConnection();
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(20 * 1000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; in != null && (n = in.read(buffer)) > 0; ) {
				reply.write(buffer, 0, n);
			}
			return reply.toString("UTF-8");
		} catch (IOException e) {
			LogUtil.showLog("ServerService", "post(String,String...)", path + " fail: " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
}
