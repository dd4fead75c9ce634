/*
 * Holds event dispatchers: one static globalChannel shared process-wide, and four instance
 * dispatchers that each new Channels object creates afresh.
 */
package cn.wo.mail.framework.core;

import cn.wo.mail.framework.core.task.EventDispatcher;

/**
 * the channels pass messages to their registered handlers
 */
public class Channels {
    /**
     * Class Tag
     */
    public static final String tag = Channels.class.getSimpleName();

    public static EventDispatcher globalChannel = new EventDispatcher();
    public EventDispatcher channelB = new EventDispatcher();
    public EventDispatcher channelC = new EventDispatcher();
    public EventDispatcher channelD = new EventDispatcher();
    public EventDispatcher channelE = new EventDispatcher();
}
