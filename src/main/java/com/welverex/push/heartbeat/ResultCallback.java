package com.welverex.push.heartbeat;

import com.welverex.push.listener.ResultListener;

/**
 * The answer of a request: onResult with status 0 and the result, or onError with its code.
 */
public interface ResultCallback extends ResultListener<Object> {
}
