/*
 * Callback that gets a typed result with a code, or an error code with text.
 */
package com.welverex.push.listener;

public interface ResultListener<T> {
    void onResult(int rc, T result);
    
    void onError(int rc, String message);
}
