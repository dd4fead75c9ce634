// Stand-in for the Weibo SDK's SendMultiMessageToWeiboRequest: a request to share a WeiboMultiMessage.
package com.sina.weibo.sdk.api.a;

public class j {

    /** Transaction id. */
    public String a;
    /** The message. */
    public com.sina.weibo.sdk.api.i b;
}
