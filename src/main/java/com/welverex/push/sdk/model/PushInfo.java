package com.welverex.push.sdk.model;

import com.welverex.push.sdk.client.PushMessage;

/**
 * A push message that came as a data SMS (PduParser).
 */
public class PushInfo extends PushMessage {
}
