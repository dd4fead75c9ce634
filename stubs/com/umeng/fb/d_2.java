// Stand-in for Umeng feedback's sync listener: told of the developer replies received and of the user replies sent by a sync.
package com.umeng.fb;

import java.util.List;

public interface d_2 {

    /** Replies from the developer that the sync received. */
    void a(List<com.umeng.fb.f.k> devReplies);

    /** Replies of the user that the sync sent. */
    void b(List<com.umeng.fb.f.k> sentReplies);
}
