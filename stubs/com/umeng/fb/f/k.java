// Stand-in for Umeng feedback's Reply: one message of a feedback conversation.
package com.umeng.fb.f;

public class k {

    public static final String TYPE_USER_REPLY = "user_reply";
    public static final String TYPE_DEV_REPLY = "dev_reply";

    public static final String STATUS_WILL_SENT = "will_sent";
    public static final String STATUS_NOT_SENT = "not_sent";

    /** Content. */
    public String a;
    /** Type: TYPE_USER_REPLY or TYPE_DEV_REPLY. */
    public String c;
    /** Time, in milliseconds. */
    public long f;
    /** Status of a user reply: STATUS_WILL_SENT until a sync tries it, then STATUS_NOT_SENT. */
    public String g;

    k(String content, String type, long time, String status) {
        a = content;
        c = type;
        f = time;
        g = status;
    }
}
