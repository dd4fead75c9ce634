package com.jalnovia.android.mc.util;

/**
 * 数据消费器，用于接收并处理数据。
 *
 * @param <K> 数据类型。
 */
public interface Consumer<K> {

    /**
     * 接受并处理数据。
     *
     * @param value 待处理的数据。
     */
    void accept(K value);
}
