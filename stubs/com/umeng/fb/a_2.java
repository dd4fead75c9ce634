// Stand-in for Umeng feedback's FeedbackAgent under its short name: hands out the app's one feedback conversation and syncs it.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class a_2 {

    private static Conversation defaultConversation;

    protected final Context context;

    public a_2(Context context) {
        this.context = context;
    }

    /** The app's feedback conversation; every agent hands out the same one. */
    public com.umeng.fb.f.a_2 b() {
        synchronized (a_2.class) {
            if (defaultConversation == null) {
                defaultConversation = new Conversation();
            }
            return defaultConversation;
        }
    }

    /** Syncs the conversation, with no listener. */
    public void c() {
        b().a((d_2) null);
    }
}
