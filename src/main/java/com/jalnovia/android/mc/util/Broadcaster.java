package com.jalnovia.android.mc.util;

/**
 * 事件广播器，用于在对象在订阅后，可收到订阅的事件。
 *
 * @param <M> 广播消息类型。
 */
public interface Broadcaster<M> {

    /**
     * 触发事件。
     *
     * @param event
     */
    public void publish(M event);

    /**
     * 订阅一个事件类型，如果有事件触发，则执行listener的关于此事件的逻辑。
     *
     * @param listener
     */
    public String subscribe(Listener<M> listener);

    /**
     * 清空订阅者。
     */
    public void clear();

    /**
     * 事件订阅者。
     *
     * @param <M> 广播消息类型。
     */
    public interface Listener<M> {

        /**
         * 处理事件。
         *
         * @param event
         */
        public void onEvent(M event);
    }

}
