package com.jalnovia.mail.ui.mainpage.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnovia.mail.core.util.EncryptUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferencesHelper {

    public static void putString(Context context, String filename, String key, String value) {
        SharedPreferences sp;
        SharedPreferences.Editor edit;
        sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        edit = sp.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public static void putBoolean(Context context, String filename, String key, boolean value) {
        SharedPreferences sp;
        SharedPreferences.Editor edit;
        sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        edit = sp.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static String getString2(Context context, String filename, String key) {
        SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    public static boolean getBoolean2(Context context, String filename, String key) {
        SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static void putMap(Context context, String filename, String key, Map<String, String> maps) {
        SharedPreferences sp;
        SharedPreferences.Editor edit;
        Map<String, String> sharedStringMap = getMap(context, filename, key);
        if (sharedStringMap == null) {
            sharedStringMap = new HashMap<String, String>();
        }

        for (Map.Entry<String, String> entry : maps.entrySet()) {
            try {
                String encrypt = EncryptUtil.encrypt(entry.getValue().getBytes());
                sharedStringMap.put(entry.getKey(), encrypt);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        Iterator<Map.Entry<String, String>> iterator = sharedStringMap.entrySet().iterator();
        JSONObject jsonObject = new JSONObject();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        edit = sp.edit();
        edit.putString(key, jsonObject.toString());
        edit.commit();
    }

    public static void removeFromMap(Context context, String filename, String key, Map<String, String> maps) {
        SharedPreferences sp;
        SharedPreferences.Editor edit;

        Map<String, String> sharedStringMap = getMap(context, filename, key);
        if (sharedStringMap == null) {
            return;
        }

        for (Map.Entry<String, String> entry : maps.entrySet()) {
            try {
                if (sharedStringMap.containsKey(entry.getKey())) {
                    sharedStringMap.remove(entry.getKey());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        Iterator<Map.Entry<String, String>> iterator = sharedStringMap.entrySet().iterator();
        JSONObject jsonObject = new JSONObject();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        edit = sp.edit();
        edit.putString(key, jsonObject.toString());
        edit.commit();
    }

    public static Map<String, String> getMap(Context context, String filename, String key) {
        SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        String jsonString = sp.getString(key, null);
        Map<String, String> hashMap = null;
        if (jsonString == null) {
            hashMap = new HashMap<String, String>();
        } else {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(jsonString);
                hashMap = new HashMap<String, String>();

                JSONArray keyIter = jsonObject.names();
                if (keyIter != null) {
                    for (int i = 0; i < keyIter.length(); i++) {
                        String name = keyIter.getString(i);
                        String value = jsonObject.getString(name);
                        hashMap.put(name, value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * 添加手势密码用户
     */
    public static void addGesturePasswordUser(Context context, String filename, String username) {
        Map<String, String> map = new HashMap<>();
        map.put(filename, username);
        putMap(context, "gesture_password_users", "gesture_password_users_key", map);
    }

    /**
     * 移出手势密码用户
     */
    public static void removeGesturePasswordUser(Context context, String filename) {
        Map<String, String> map = new HashMap<>();
        map.put(filename, "");
        removeFromMap(context, "gesture_password_users", "gesture_password_users_key", map);
    }

    /**
     * 解手势密码中排他锁
     */
    public static void setGesturePasswordMutex(Context context) {
        putBoolean(context, "gesture_password_womail_mutex", "gesture_password_womail_mutex_key", true);
    }

    /**
     * 取手势密码中排他锁
     */
    public static boolean takeGesturePasswordMutex(Context context) {
        boolean taken = getBoolean2(context, "gesture_password_womail_mutex", "gesture_password_womail_mutex_key");
        putBoolean(context, "gesture_password_womail_mutex", "gesture_password_womail_mutex_key", false);
        return taken;
    }

}
