// Stand-in for the Weibo SDK's download listener: told when the user declines to download the missing Weibo client.
package com.sina.weibo.sdk.api.a;

public interface e {

    void a();
}
