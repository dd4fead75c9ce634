/*
 * Holds process-wide client registration values in static fields, each "none" until assigned, and
 * turns them into one JSON string with getJsonValue. The "appkey" entry is a fixed literal, while
 * the other ten entries come from the fields.
 */
package cn.sharesdk.open.statistics.model;

import org.json.JSONException;
import org.json.JSONObject;

// 客户端注册信息


public class ClientInfo {

	/*
	 * "appkey""phonenum""phonemodel""appversion""carrier""networktype"
	 * "channel""clientid""imeicode""imsicode""screensize"。
	 */

	public static String phone = "none";
	public static String phonemodel = "none";
	public static String appversion = "none";
	public static String carrier = "none";
	public static String networktype = "none";
	public static String channel = "none";
	public static String clientid = "none";
	public static String imeicode = "none";
	public static String imsicode = "none";
	public static String screensize = "none";

	public static String getJsonValue(){
		
		JSONObject json = new JSONObject();
		try {
			// The appkey comes from this literal, not from any field, so assigning the fields
			// cannot change it.
			json.put("appkey", "YOUR_APP_KEY");
			// The JSON key is "phonenum" although the field is named phone.
			json.put("phonenum", phone);
			json.put("phonemodel", phonemodel);
			json.put("appversion", appversion);
			json.put("carrier", carrier);
			json.put("networktype", networktype);
			json.put("channel", channel);
			json.put("clientid", clientid);
			json.put("imeicode", imeicode);
			json.put("imsicode", imsicode);
			json.put("screensize", screensize);
		} catch (JSONException e) {
			// On failure the keys put so far remain, and their text is returned anyway.
			e.printStackTrace();
		}
		return json.toString();
	}
}
