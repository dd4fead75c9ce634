package com.welverex.push.org.websocket.buffer;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The frames of a connection waiting to be written, each in a buffer of its own from index 0.
 */
public class WebSocketBuffer extends LinkedBlockingQueue<ByteBuffer> {
}
