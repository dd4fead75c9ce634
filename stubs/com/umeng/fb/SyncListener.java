// Stand-in for Umeng feedback's SyncListener: told of the developer replies received and of the user replies sent by a sync.
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {

    /** Replies from the developer that the sync received. */
    void onReceiveDevReply(List<Reply> devReplies);

    /** Replies of the user that the sync sent. */
    void onSendUserReply(List<Reply> sentReplies);
}
