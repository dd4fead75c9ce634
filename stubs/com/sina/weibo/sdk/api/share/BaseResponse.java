// Stand-in for the Weibo SDK's BaseResponse: the result code of a share that the Weibo client returns.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    /** Result code: ERR_OK, ERR_CANCEL or ERR_FAIL. */
    public int errCode;
}
