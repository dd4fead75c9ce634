// Stand-in for Umeng feedback's Reply: one message of a feedback conversation.
package com.umeng.fb.model;

public class Reply {

    public static final String TYPE_USER_REPLY = "user_reply";
    public static final String TYPE_DEV_REPLY = "dev_reply";

    public static final String STATUS_WILL_SENT = "will_sent";
    public static final String STATUS_NOT_SENT = "not_sent";

    /** Content. */
    public String content;
    /** Type: TYPE_USER_REPLY or TYPE_DEV_REPLY. */
    public String type;
    /** Time, in milliseconds. */
    public long created_at;
    /** Status of a user reply: STATUS_WILL_SENT until a sync tries it, then STATUS_NOT_SENT. */
    public String status;

    Reply(String content, String type, long time, String status) {
        this.content = content;
        this.type = type;
        this.created_at = time;
        this.status = status;
    }
}
