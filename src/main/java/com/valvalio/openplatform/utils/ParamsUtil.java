package com.valvalio.openplatform.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.jalnovia.android.common.util.HashUtil;
import com.valvalio.openplatform.entity.AppMessage;
import com.valvalio.openplatform.entity.DownloadMessage;
import com.valvalio.openplatform.entity.PageMessage;
import com.valvalio.openplatform.entity.PushMessage;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.NodeList;

/**
 * The push platform's parameters: the app's meta-data, the server's replies and the messages.
 */
public class ParamsUtil {

	/** The manifest's meta-data of that name, null without it. */
	public static String getParamFromApplication(String name, Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			return metaData == null || metaData.get(name) == null ? null : String.valueOf(metaData.get(name));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The app's key at the platform (meta-data app_key). */
	public static String getAppKey(Context context) {
		return getParamFromApplication("app_key", context);
	}

	/** Whether the message's app key is this app's. */
	public static boolean judgeApplicationInfo(String appKey, Context context) {
		return appKey != null && appKey.equals(getAppKey(context));
	}

	/** A reply of the server that succeeded: res_code 0. */
	public static boolean isSuccess(JSONObject reply) {
		return reply != null && "0".equals(reply.optString("res_code"));
	}

	/** The message's JSON carried as the text of a published item. */
	public static String getJsonFromXml(CharSequence xml) throws Exception {
		NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8)))
				.getElementsByTagName("item");
		return items.getLength() == 0 ? null : items.item(0).getTextContent().trim();
	}

	/** The message of the JSON, by its action: a page (1), an app (2) or a download (3); null if unreadable. */
	public static PushMessage formatStringtoJson(String json) {
		try {
			String action = new JSONObject(json).optString("received_action");
			Class<? extends PushMessage> type = "1".equals(action) ? PageMessage.class
					: "3".equals(action) ? DownloadMessage.class : AppMessage.class;
			return new Gson().fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** MD5 of the text, in lower-case hex. */
	public static String md5(String text) {
		return HashUtil.hash(text);
	}
}
