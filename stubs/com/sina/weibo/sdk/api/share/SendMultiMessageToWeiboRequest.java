// Stand-in for the Weibo SDK's SendMultiMessageToWeiboRequest: a request to share a WeiboMultiMessage.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {

    /** Transaction id. */
    public String transaction;
    /** The message. */
    public WeiboMultiMessage multiMessage;
}
