package com.jalnovia.smsmail.mobile.service;

/**
 * What the broadcast receivers of a screen ask of it: whether it is in front, whether its user has
 * passed the password, and to take its waiting dialog down when its work ends or it must close.
 */
public interface ActivityState {
	boolean isResumed();

	default void onCloseSignal() {
		dismissProgress();
	}

	default void dismissProgress() {
	}

	default boolean isAuthorityPassed() {
		return true;
	}
}
