/*
 * Abstract handler that receives either a result with its code or a raw string message.
 */
package com.welverex.push.listener;

public abstract class AbstractMessageHandler<T> {
    public abstract void onResult(int rc, Object result);

    public abstract void onMessage(String message);
}
