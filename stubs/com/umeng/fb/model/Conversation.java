// Stand-in for Umeng feedback's Conversation: the replies of one feedback thread; with no feedback server a sync sends nothing, so user replies end "not_sent".
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Conversation {

    private final List<Reply> replies = new ArrayList<Reply>();

    /** The replies, oldest first. */
    public synchronized List<Reply> getReplyList() {
        return new ArrayList<Reply>(replies);
    }

    /** Adds a reply of the user, to be sent by the next sync. */
    public synchronized void addUserReply(String content) {
        replies.add(new Reply(content, Reply.TYPE_USER_REPLY, System.currentTimeMillis(), Reply.STATUS_WILL_SENT));
    }

    /**
     * Syncs with the feedback server. None can be reached: every reply waiting to be sent is marked
     * not sent, and the listener (may be null) hears of no developer reply and no sent reply.
     */
    public void sync(SyncListener listener) {
        synchronized (this) {
            for (Reply reply : replies) {
                if (Reply.STATUS_WILL_SENT.equals(reply.status)) {
                    reply.status = Reply.STATUS_NOT_SENT;
                }
            }
        }
        if (listener != null) {
            listener.onReceiveDevReply(Collections.<Reply>emptyList());
            listener.onSendUserReply(Collections.<Reply>emptyList());
        }
    }
}
