// Stand-in for the Weibo SDK's IWeiboShareAPI: the share interface that WeiboShareSDK.createWeiboAPI hands out.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {

    /** Whether the Weibo client is installed. */
    boolean isWeiboAppInstalled();

    /** Hands the share result carried by {@code intent}, if any, to {@code handler}; true if there was one. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

    /** Sets the listener told when the user declines to download the Weibo client. */
    void registerWeiboDownloadListener(IWeiboDownloadListener listener);

    /** Sends a share request to the Weibo client; true if it was sent. */
    boolean sendRequest(SendMessageToWeiboRequest request);

    /** Sends a share request to the Weibo client; true if it was sent. */
    boolean sendRequest(SendMultiMessageToWeiboRequest request);

    /** Whether the installed Weibo client supports SDK sharing. */
    boolean isWeiboAppSupportAPI();

    /** API level of the installed Weibo client, or -1 when there is none. */
    int getWeiboAppSupportAPI();

    /** Registers the app with the Weibo client; true if it was registered. */
    boolean registerApp();
}
