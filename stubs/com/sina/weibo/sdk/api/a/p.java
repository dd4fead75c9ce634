// Stand-in for the Weibo SDK's WeiboShareSDK factory: the API it makes sees no Weibo client on this device, so nothing is shared.
package com.sina.weibo.sdk.api.a;

import android.content.Context;
import android.content.Intent;

public class p {

    /** Makes the share API for the app key {@code appKey}. */
    public static g a(Context context, String appKey) {
        return new NoClientApi();
    }

    /** The share API on a device without the Weibo client. */
    private static class NoClientApi implements g {

        private e downloadListener;

        @Override
        public boolean a() {
            return false;
        }

        @Override
        public boolean a(Intent intent, f.a_2 handler) {
            // Results come only from the Weibo client, which is not there.
            return false;
        }

        @Override
        public void a(e listener) {
            downloadListener = listener;
        }

        @Override
        public boolean a(h request) {
            return false;
        }

        @Override
        public boolean a(j request) {
            return false;
        }

        @Override
        public boolean b() {
            return false;
        }

        @Override
        public int c() {
            return -1;
        }

        @Override
        public boolean d() {
            return false;
        }
    }
}
