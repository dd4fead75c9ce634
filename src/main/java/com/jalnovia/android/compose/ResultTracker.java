package com.jalnovia.android.compose;

/** Marks the compose screen done once its send result is shown: no contact pick is pending. */
class ResultTracker {
	final MessageComposeActivity compose;

	ResultTracker(MessageComposeActivity compose) {
		this.compose = compose;
		compose.pendingAction = 4;
	}
}
