/*
 * Integer result codes an activity reports: failure, success or cancellation.
 */
package com.jalnovia.uid.sdk.utils;

public class ActivityResultCode {
    public static final int FAILED = -1;
    public static final int SUCCESS = 1;
    public static final int CANCEL = 2;
}
