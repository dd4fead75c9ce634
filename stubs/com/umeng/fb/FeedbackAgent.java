// Stand-in for Umeng feedback's FeedbackAgent: hands out the app's one feedback conversation and syncs it.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

    private static Conversation defaultConversation;

    protected final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    /** The app's feedback conversation; every agent hands out the same one. */
    public Conversation getDefaultConversation() {
        synchronized (FeedbackAgent.class) {
            if (defaultConversation == null) {
                defaultConversation = new Conversation();
            }
            return defaultConversation;
        }
    }

    /** Syncs the conversation, with no listener. */
    public void sync() {
        getDefaultConversation().sync(null);
    }
}
