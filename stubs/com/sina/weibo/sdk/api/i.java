// Stand-in for the Weibo SDK's WeiboMultiMessage: a share holding a text and an image.
package com.sina.weibo.sdk.api;

public class i {

    /** The text to share. */
    public TextObject a;
    /** The image to share. */
    public ImageObject b;
}
