// Stand-in for the Weibo SDK's WeiboMessage: a share holding one text object.
package com.sina.weibo.sdk.api;

public class WeiboMessage {

    /** The text to share. */
    public TextObject mediaObject;
}
