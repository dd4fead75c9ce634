package com.jalnovia.android.mc.util;

import java.net.HttpURLConnection;

/**
 * HTTP网络连接事件监听器。
 */
public interface ConnectionHook {

    /**
     * 在发送连接前发生。
     *
     * @param connection
     */
    public void onPrepare(final HttpURLConnection connection);

    /**
     * 在发送数据时发生。
     *
     * @param connection
     * @param buffer
     * @param count
     */
    public void onWrite(final HttpURLConnection connection, byte[] buffer, int count);

    /**
     * 在接收数据完成后发生。
     *
     * @param connection
     */
    public void onComplete(final HttpURLConnection connection);

    /**
     * 在接收数据时发生。
     *
     * @param connection
     * @param buffer
     * @param count
     */
    public void onRead(final HttpURLConnection connection, byte[] buffer, int count);

}
