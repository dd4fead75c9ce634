package cn.wo.mail.framework.core.util;

import com.google.gson.Gson;

/**
 * JSON text to objects and back, with Gson.
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
