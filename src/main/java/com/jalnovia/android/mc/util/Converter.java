package com.jalnovia.android.mc.util;

/**
 * 数据转换器。
 *
 * @param <K> 原始类型。
 * @param <V> 目标类型。
 */
public interface Converter<K, V> {

    /**
     * 将原始类型对象转换为目标类型对象。
     *
     * @param value 待转换对象。
     * @return 转换后的对象。
     */
    V convert(K value);
}
