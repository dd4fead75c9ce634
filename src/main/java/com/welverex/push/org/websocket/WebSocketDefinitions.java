package com.welverex.push.org.websocket;

public interface WebSocketDefinitions {

	/**
	 * States of a websocket connection.
	 */
	public enum ReadyState {
		/**
		 * Listed in lifecycle order, from before connecting to fully closed.
		 */
		NOT_YET_CONNECTED, CONNECTING, OPEN, CLOSING, CLOSED
	}

}
