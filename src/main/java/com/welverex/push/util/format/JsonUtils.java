/*
 * Serializes an object to a JSON string by reflection over the fields declared on its own class,
 * without inherited ones. Fields of type ArrayList become JSON arrays, with PushMessage elements
 * expanded one level into objects of their declared fields and other elements added as they are;
 * every other field value is put directly. Any failure is logged and yields null.
 */
package com.welverex.push.util.format;

import com.welverex.push.config.BaseInfo;
import com.welverex.push.sdk.client.PushMessage;
import com.welverex.push.util.log.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

	/**调试模式下产生打印语句(调试期间开放打印, 发布版本请关闭)*/
	private static final boolean debug = BaseInfo.debug;

	@SuppressWarnings("rawtypes")
	public static String toJson(Object object) {
		try {
			Class aClass = Class.forName(object.getClass().getName());
			Field[] fields = aClass.getDeclaredFields();
			JSONObject json = new JSONObject();
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				field.setAccessible(true);

				String name = field.getName();
				Object value = field.get(object);

				Class fType = field.getType();
				// Only fields declared exactly as ArrayList match; a field typed List or another
				// collection goes through json.put unchanged.
				boolean result = fType.equals(ArrayList.class);
				if (result) {
					JSONArray jsonArray = new JSONArray();
					ArrayList arrayList = (ArrayList) value;
					if (arrayList != null) {
						for (int i1 = 0; i1 < arrayList.size(); i1++) {
							Object obj = arrayList.get(i1);
							Class oClass = obj.getClass();
							if (oClass.equals(PushMessage.class)) {
								Field[] fields1 = oClass.getDeclaredFields();
								JSONObject object1 = new JSONObject();
								for (int k = 0; k < fields1.length; k++) {
									Field field1 = fields1[k];
									field1.setAccessible(true);
									object1.put(field1.getName(), field1.get(obj));
								}
								jsonArray.put(object1);
							} else {
								jsonArray.put(obj);
							}
						}
					}
					json.put(name, jsonArray);
				} else {
					// JSONObject.put removes the key when the value is null, so null fields are
					// absent from the output.
					json.put(name, value);
				}
			}

			return json.toString();
		} catch (Exception e) {
			LogUtils.logError("FormatUtils", e.getMessage(), debug);
		}
		return null;
	}
}
