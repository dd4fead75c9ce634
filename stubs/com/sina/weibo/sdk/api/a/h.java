// Stand-in for the Weibo SDK's SendMessageToWeiboRequest: a request to share a WeiboMessage.
package com.sina.weibo.sdk.api.a;

public class h {

    /** Transaction id. */
    public String a;
    /** The message. */
    public com.sina.weibo.sdk.api.h b;
}
