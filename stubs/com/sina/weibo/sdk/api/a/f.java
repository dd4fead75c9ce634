// Stand-in for the Weibo SDK's IWeiboHandler: holds the callback type for share results.
package com.sina.weibo.sdk.api.a;

public interface f {

    /** Receives the result of a share. */
    interface a_2 {
        void a(d response);
    }
}
