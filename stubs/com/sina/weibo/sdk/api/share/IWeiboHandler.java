// Stand-in for the Weibo SDK's IWeiboHandler: holds the callback type for share results.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    /** Receives the result of a share. */
    interface Response {
        void onResponse(BaseResponse response);
    }
}
