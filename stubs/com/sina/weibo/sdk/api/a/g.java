// Stand-in for the Weibo SDK's IWeiboShareAPI: the share interface that p.a hands out.
package com.sina.weibo.sdk.api.a;

import android.content.Intent;

public interface g {

    /** Whether the Weibo client is installed. */
    boolean a();

    /** Hands the share result carried by {@code intent}, if any, to {@code handler}; true if there was one. */
    boolean a(Intent intent, f.a_2 handler);

    /** Sets the listener told when the user declines to download the Weibo client. */
    void a(e listener);

    /** Sends a share request to the Weibo client; true if it was sent. */
    boolean a(h request);

    /** Sends a share request to the Weibo client; true if it was sent. */
    boolean a(j request);

    /** Whether the installed Weibo client supports SDK sharing. */
    boolean b();

    /** API level of the installed Weibo client, or -1 when there is none. */
    int c();

    /** Registers the app with the Weibo client; true if it was registered. */
    boolean d();
}
