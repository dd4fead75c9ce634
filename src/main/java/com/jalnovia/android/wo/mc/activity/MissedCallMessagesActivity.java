/*
 * Web activity for the missed-call message list that exposes MissedMessageJS to its scripts and
 * announces its closing on the event bus.
 */
package com.jalnovia.android.wo.mc.activity;

import android.os.Bundle;

import com.jalnovia.android.mc.event.EventBus;
import com.jalnovia.android.mc.ui.WebActivity;
import com.jalnovia.android.wo.mc.model.MCResponse;

public class MissedCallMessagesActivity extends WebActivity
{
    public static final String ON_CLOSED_TOPIC = "ON_CLOSED_TOPIC";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("我的语音邮箱");
        // Page scripts reach the contact, dialog and clipboard helpers as window.native.
        webView.addJavascriptInterface(new MissedMessageJS(this), "native");
    }

    @Override
    public void finish() {
        super.finish();
        // Subscribers to ON_CLOSED_TOPIC learn the screen closed; the empty MCResponse carries no
        // data.
        EventBus.publish(ON_CLOSED_TOPIC, new MCResponse());
    }
}
