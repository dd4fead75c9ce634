// Stand-in for Umeng feedback's FeedbackAgent under its readable name; the same agent as com.umeng.fb.a_2.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent extends a_2 {

    public FeedbackAgent(Context context) {
        super(context);
    }

    @Override
    public Conversation b() {
        return (Conversation) super.b();
    }
}
