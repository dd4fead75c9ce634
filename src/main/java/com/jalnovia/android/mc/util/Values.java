package com.jalnovia.android.mc.util;

/**
 * 对象取值的快捷工具类。
 */
public class Values {

    /**
     * 如果第一个对象不为空则返回它，否则返回代表默认值的对象。
     *
     * @param first        第一个对象。
     * @param defaultValue 默认值。
     * @param <T>          对象类型。
     * @return
     */
    public static <T> T firstNonNull(T first, T defaultValue) {
        return first == null ? defaultValue : first;
    }

}
