package com.welverex.push.sdk.info;

/**
 * Facts of the SDK's client part.
 */
public class SdkInfo {

    /** Log output of the client part (off in a release). */
    public static final Boolean DEBUG = false;
}
