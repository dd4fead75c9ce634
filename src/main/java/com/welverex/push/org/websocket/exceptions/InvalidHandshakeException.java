package com.welverex.push.org.websocket.exceptions;

/**
 * An opening handshake that can't be made.
 */
public class InvalidHandshakeException extends Exception {
}
