/*
 * Looks up resource ids by name in the running app's own package through Resources.getIdentifier,
 * with each public method fixing the resource type. getIdentifier returns 0 when no resource of
 * that name and type exists.
 */
package com.jalnovia.uid.sdk.c;

import android.content.Context;

/**
 * 按名称在应用的资源中查找资源 id, 使 SDK 的界面不依赖某一个 R 类.
 */
public class ResourceUtils {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static String getString(Context context, String name) {
        // A missing string name yields id 0, which Context.getString rejects with
        // Resources.NotFoundException.
        return context.getString(getIdentifier(context, name, "string"));
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
