// Stand-in for the Weibo SDK's WeiboMultiMessage: a share holding a text and an image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    /** The text to share. */
    public TextObject textObject;
    /** The image to share. */
    public ImageObject imageObject;
}
