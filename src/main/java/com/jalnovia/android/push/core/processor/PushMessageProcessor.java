/*
 * Routes push messages by their numeric message code to handler objects, with filter objects
 * registered for selected codes to check configuration, bind the service, throttle requests or
 * load stored notifications. A filter passes a message on only by calling dispatch, so a filter
 * that returns early stops the message before its handler runs. Handlers post follow-up messages
 * through the same machine: registration leads to login (6), a login result of 1000 leads to reset
 * (10), and a button click leads to open-url (15). Only one started instance is shared per
 * process.
 */
package com.jalnovia.android.push.core.processor;

import android.content.Context;

import com.jalnovia.android.statemachine.StateMachine;
import com.jalnovia.android.push.core.processor.filter.BindServiceFilter;
import com.jalnovia.android.push.core.processor.filter.CheckAppPreferencesFilter;
import com.jalnovia.android.push.core.processor.filter.LoadNotificationFilter;
import com.jalnovia.android.push.core.processor.filter.RequestControlFilter;
import com.jalnovia.android.push.core.processor.handler.AppLoginHandler;
import com.jalnovia.android.push.core.processor.handler.AppLogoutHandler;
import com.jalnovia.android.push.core.processor.handler.AppRegisterHandler;
import com.jalnovia.android.push.core.processor.handler.AppResetHandler;
import com.jalnovia.android.push.core.processor.handler.CustomMessageHandler;
import com.jalnovia.android.push.core.processor.handler.NotificationActionHandler;
import com.jalnovia.android.push.core.processor.handler.NotificationButtonClickedHandler;
import com.jalnovia.android.push.core.processor.handler.NotificationPushHandler;
import com.jalnovia.android.push.core.processor.handler.NotificationRenderHandler;
import com.jalnovia.android.push.core.processor.handler.OpenUrlHandler;
import com.jalnovia.android.push.core.processor.handler.StartHandler;

public class PushMessageProcessor extends StateMachine {
    private static volatile PushMessageProcessor instance;

    /**
     * Double-checked locking on a volatile field; the instance is started before it is published,
     * so no caller ever gets a machine that has not been started.
     */
    public static PushMessageProcessor getInstance(Context context) {
        if (instance == null) {
            synchronized (PushMessageProcessor.class) {
                if (instance == null) {
                    // The application context is kept because this instance outlives any single
                    // activity or service that first asks for it.
                    PushMessageProcessor processor = new PushMessageProcessor(context.getApplicationContext());
                    processor.start();
                    instance = processor;
                }
            }
        }
        return instance;
    }

    public PushMessageProcessor(Context context) {
        super("PushMessageProcessor", context);
        // Register and login each take two codes: the request (5, 6) and the result the service
        // reports back (17, 18).
        addMessageHandler(new StartHandler(), 2);
        addMessageHandler(new AppRegisterHandler(), 5, 17);
        addMessageHandler(new AppLoginHandler(), 6, 18);
        addMessageHandler(new AppResetHandler(), 10);
        addMessageHandler(new AppLogoutHandler(), 11);
        addMessageHandler(new NotificationPushHandler(), 9);
        addMessageHandler(new NotificationActionHandler(), 12);
        addMessageHandler(new NotificationRenderHandler(), 13);
        addMessageHandler(new NotificationButtonClickedHandler(), 14);
        addMessageHandler(new OpenUrlHandler(), 15);
        addMessageHandler(new CustomMessageHandler(), 16);
        // Registered without message codes, unlike every filter below.
        addStateHandler(new CheckAppPreferencesFilter());
        addStateHandler(new BindServiceFilter(), 5, 6, 11);
        // Register and login each get their own filter instance, so each keeps a separate
        // 30-second window and one request never throttles the other.
        addStateHandler(new RequestControlFilter(), 5);
        addStateHandler(new RequestControlFilter(), 6);
        addStateHandler(new LoadNotificationFilter(), 12, 14, 13);
    }

    @Override
    public void quit() {
        super.quit();
    }
}
