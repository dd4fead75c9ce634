package cn.wo.mail.framework.core.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.lang.reflect.Field;

/**
 * JSON text to objects and back, with Gson. A class that marks fields with @Expose is written with
 * those alone (its other fields, such as listeners, stay in the client).
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    private static final Gson writer = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            if (f.getAnnotation(Expose.class) != null) {
                return false;
            }
            for (Field field : f.getDeclaringClass().getDeclaredFields()) {
                if (field.isAnnotationPresent(Expose.class)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            return false;
        }
    }).create();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static String toJson(Object obj) {
        return writer.toJson(obj);
    }
}
