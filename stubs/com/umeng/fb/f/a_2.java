// Stand-in for Umeng feedback's Conversation: the replies of one feedback thread; with no feedback server a sync sends nothing, so user replies end "not_sent".
package com.umeng.fb.f;

import com.umeng.fb.d_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class a_2 {

    private final List<k> replies = new ArrayList<k>();

    protected a_2() {
    }

    /** The replies, oldest first. */
    public synchronized List<k> a() {
        return new ArrayList<k>(replies);
    }

    /** Adds a reply of the user, to be sent by the next sync. */
    public synchronized void a(String content) {
        replies.add(new k(content, k.TYPE_USER_REPLY, System.currentTimeMillis(), k.STATUS_WILL_SENT));
    }

    /**
     * Syncs with the feedback server. None can be reached: every reply waiting to be sent is marked
     * not sent, and the listener (may be null) hears of no developer reply and no sent reply.
     */
    public void a(d_2 listener) {
        synchronized (this) {
            for (k reply : replies) {
                if (k.STATUS_WILL_SENT.equals(reply.g)) {
                    reply.g = k.STATUS_NOT_SENT;
                }
            }
        }
        if (listener != null) {
            listener.a(Collections.<k>emptyList());
            listener.b(Collections.<k>emptyList());
        }
    }
}
