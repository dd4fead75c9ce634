package com.jalnovia.android;

/** Leaves the program when it can't be authenticated offline. */
class NoNetworkExitListener extends StartupExitListener {

	NoNetworkExitListener(MainActivity main) {
		super(main);
	}
}
