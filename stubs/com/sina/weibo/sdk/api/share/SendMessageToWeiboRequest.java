// Stand-in for the Weibo SDK's SendMessageToWeiboRequest: a request to share a WeiboMessage.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest {

    /** Transaction id. */
    public String transaction;
    /** The message. */
    public WeiboMessage message;
}
