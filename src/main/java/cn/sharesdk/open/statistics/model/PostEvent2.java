/*
 * Models one custom event. Each of the four constructors stores the caller's values and stamps the
 * current time in milliseconds, the activity name from DeviceHelper and the session id from
 * DBHelper. eventToJOSNObj builds the outgoing JSON: code, time and page_id sit at the top level.
 * Session id, description and any caller map entries go into an inner map, which is turned into
 * JSON text, passed through EventManager.getBase64FromString and stored under "data".
 */
package cn.sharesdk.open.statistics.model;

import android.content.Context;

import cn.sharesdk.open.statistics.EventManager;
import cn.sharesdk.open.statistics.util.DBHelper;
import cn.sharesdk.open.statistics.util.DeviceHelper;
import cn.sharesdk.open.statistics.util.Ln;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PostEvent2 {

	/**
	 * Decimal string of System.currentTimeMillis() taken in the constructor, not at send time.
	 */
	private String time;
	private String activity;
	/**
	 * Null selects the plain JSON branch in eventToJOSNObj; non-null merges these entries into the
	 * encoded data.
	 */
	private HashMap<String, String> data;
	private String log_description;
	private String code;
	/**
	 * Set only by the two page constructors; otherwise null, and org.json's put with a null value
	 * removes the key, so "page_id" is absent from the JSON.
	 */
	private String page_id;
	private String session_id;
	/**
	 * Zero unless the duration constructor or setDuration sets it.
	 */
	private long duration = 0;

	private DBHelper dbHelper;
	private DeviceHelper deviceHelper;

	public PostEvent2(
			Context context,
			String code,
			HashMap<String, String> data, 
			String log_description,
			long duration) {

		this.code = code;
		this.data = data;
		this.duration = duration;
		this.log_description = log_description;

		dbHelper = DBHelper.getInstance(context);
		deviceHelper = DeviceHelper.getInstance(context);
		time = System.currentTimeMillis() + "";
		activity = deviceHelper.getActivityName();
		// Read once here, so an event stays tied to the session that was current when it was
		// built, even if it is sent later.
		session_id = dbHelper.getSessionID();
	}

	public PostEvent2(Context context,
			String page_id,
			String code,
			String element,
			HashMap<String, String> data, 
			String log_description) {

		this.code = code;
		this.data = data;
		this.page_id = page_id;
		this.log_description = log_description;

		dbHelper = DBHelper.getInstance(context);
		deviceHelper = DeviceHelper.getInstance(context);
		time = System.currentTimeMillis() + "";
		activity = deviceHelper.getActivityName();
		session_id = dbHelper.getSessionID();
	}

	public PostEvent2(Context context, String code, HashMap<String, String> data, String log_description) {

		this.code = code;
		this.data = data;
		this.log_description = log_description;

		dbHelper = DBHelper.getInstance(context);
		deviceHelper = DeviceHelper.getInstance(context);
		time = System.currentTimeMillis() + "";
		activity = deviceHelper.getActivityName();
		session_id = dbHelper.getSessionID();
	}

	public PostEvent2(Context context, String page_id, String code, HashMap<String, String> data, String log_description) {

		this.code = code;
		this.data = data;
		this.page_id = page_id;
		this.log_description = log_description;

		dbHelper = DBHelper.getInstance(context);
		deviceHelper = DeviceHelper.getInstance(context);
		time = System.currentTimeMillis() + "";
		activity = deviceHelper.getActivityName();
		session_id = dbHelper.getSessionID();
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public HashMap<String, String> getData() {
		return data;
	}

	public void setData(HashMap<String, String> data) {
		this.data = data;
	}

	public String getLog_description() {
		return log_description;
	}

	public void setLog_description(String log_description) {
		this.log_description = log_description;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * The choice rests only on whether data is null; an empty map still takes the KV branch, which
	 * merges nothing.
	 */
	public JSONObject eventToJOSNObj() {
		if (this.getData() == null)
			return getEventJOSNobj();
		else
			return getEventKVJOSNobj();
	}

	private JSONObject getEventJOSNobj() {
		JSONObject json = new JSONObject();
		HashMap<String, String> data = new HashMap<String, String>();
		try {
			json.put("code", this.code);
			json.put("time", this.time);
			json.put("page_id", this.page_id);
			// These two go into the encoded inner map, not the top level; a null description is
			// dropped by org.json when the inner JSON is built.
			data.put("session_id", this.session_id);
			data.put("log_description", this.log_description);
			if (duration > 0) {
			}
			// The inner map always holds two keys, so base64JsonData encodes its JSON rather than
			// returning "".
			json.put("data", base64JsonData(data));
			if(Ln.DebugMode) {
				Ln.e("输出日志内容：", json.toString());
			}
		} catch (JSONException e) {
			Ln.e("ShareSDK Statistics", "json error in PostObjEvent getEventJOSNobj");
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * Returns null rather than an empty object for a null or empty map; values are put as plain
	 * Objects, so a null value leaves its key out.
	 */
	public static JSONObject hashMapToJson(HashMap mapdata)
			throws JSONException {

		if (mapdata != null && mapdata.size() > 0) {
			JSONObject json = new JSONObject();
			Set<Map.Entry> set = mapdata.entrySet();
			for (Map.Entry entry : set) {
				String key = entry.getKey().toString();
				Object value = entry.getValue();

				json.put(key, value);
			}

			return json;
		}

		return null;

	}

	/**
	 * Gives "" for a null or empty map or on JSONException; otherwise the inner JSON text is
	 * passed to EventManager.getBase64FromString.
	 */
	private static String base64JsonData(HashMap<String, String> data) {

		String baseJSON = "";
		try {
			JSONObject json = hashMapToJson(data);
			if (json == null)
				baseJSON = "";
			else
				baseJSON = EventManager.getBase64FromString(json.toString());
		} catch (JSONException ex) {
			ex.printStackTrace();
			baseJSON = "";
		}

		return baseJSON;
	}

	private JSONObject getEventKVJOSNobj() {
		JSONObject json = new JSONObject();
		HashMap<String, String> data = new HashMap<String, String>();
		try {
			json.put("code", this.code);
			json.put("time", this.time);
			json.put("page_id", this.page_id);
			data.put("session_id", this.session_id);
			data.put("log_description", this.log_description);
			if (duration > 0) {
			}
			// putAll runs after the fixed keys, so caller entries win on clashes: a map
			// {"session_id":"x"} makes the encoded session_id "x".
			data.putAll(this.getData());
			
			json.put("data", base64JsonData(data));
			if(Ln.DebugMode) {
				Ln.e("输出日志内容：", json.toString());
			}
		} catch (JSONException e) {
			Ln.e("ShareSDK Statistics", "json error in PostObjEvent getEventJOSNobj");
			e.printStackTrace();
		}

		return json;
	}
	
}
